/*
 * Maps integer codes -1 to 3 to main menu item kinds.
 */
package com.solrabex.synergy.enums;

public enum MainMenuItemType {
    Empty(-1),Main(0), Collapse(1), Header(2), Panel(3);
    private final Integer value;

    private MainMenuItemType(int value) {
        this.value = value;
    }
    public Integer getValue() {
        return this.value;
    }
    /**
     * -1 maps to Empty only by exact match; any unknown code, such as 8, falls back to Main, not
     * Empty.
     */
    public static MainMenuItemType parse(int value) {
        for (MainMenuItemType pm : MainMenuItemType.values()) {
            if (value == pm.getValue()) {
                return pm;
            }
        }
        return Main;
    }
}
