/*
 * Maps integer codes 0 to 6 to display modes, including three sub-child variants named for inbox,
 * sent and deleted.
 */
package com.solrabex.synergy.enums;

public enum WMDisplayMode {
    None(0), Collapse(1), CollapseButton(2), SubChild(3), SubChildInbox(4), SubChildSent(5), SubChildDeleted(6);

    private final Integer value;

    private WMDisplayMode(int value) {
        this.value = value;
    }

    public Integer getValue() {
        return this.value;
    }

    /**
     * Unknown codes fall back to None, which also owns 0, so parse(9) gives None.
     */
    public static WMDisplayMode parse(int value) {
        for (WMDisplayMode pm : WMDisplayMode.values()) {
            if (value == pm.getValue()) {
                return pm;
            }
        }
        return None;
    }
}
