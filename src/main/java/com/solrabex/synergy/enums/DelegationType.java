/*
 * Maps integer codes to user or position delegation.
 */
package com.solrabex.synergy.enums;

public enum DelegationType {
    User(0), Position(1);

    private final Integer value;

    private DelegationType(int value) {
        this.value = value;
    }

    public Integer getValue() {
        return this.value;
    }

    /**
     * Only 1 yields Position; 0 and every unmatched code yield User.
     */
    public static DelegationType parse(int value) {
        for (DelegationType pm : DelegationType.values()) {
            if (value == pm.getValue()) {
                return pm;
            }
        }
        return User;
    }
}
