/*
 * Maps integer codes 0 and 1 to the delegation list and access token tab locations.
 */
package com.solrabex.synergy.enums;

public enum DelegateTabLocation {
    DELEGATIONLIST(0), ACCESSTOKEN(1);

    private final Integer value;

    private DelegateTabLocation(int value) {
        this.value = value;
    }

    public Integer getValue() {
        return this.value;
    }

    /**
     * Any code other than 1 returns DELEGATIONLIST, because the fallback is the same constant that
     * owns 0.
     */
    public static DelegateTabLocation parse(int value) {
        for (DelegateTabLocation pm : DelegateTabLocation.values()) {
            if (value == pm.getValue()) {
                return pm;
            }
        }
        return DELEGATIONLIST;
    }
}
