/*
 * Maps integer codes 0 to 3 to child display modes.
 */
package com.solrabex.synergy.enums;

public enum ChildrenDisplayMode {

    None(0), Panel(1), Collapse(2), SubChild(3);

    private final Integer value;

    private ChildrenDisplayMode(int value) {
        this.value = value;
    }

    public Integer getValue() {
        return this.value;
    }

    /**
     * Scans the constants for a matching code; unknown codes fall back to None, so parse(7) and
     * parse(0) both give None.
     */
    public static ChildrenDisplayMode parse(int value) {
        for (ChildrenDisplayMode pm : ChildrenDisplayMode.values()) {
            if (value == pm.getValue()) {
                return pm;
            }
        }
        return None;
    }
}
