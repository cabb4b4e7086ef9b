/*
 * Maps component type strings such as "TextBox" to constants.
 */
package com.solrabex.synergy.enums;

public enum ComponentType {

    TEXTBOX("TextBox"), TEXTAREA("TextArea"), HTMLTEXTBOX("HTMLTextBox");

    private final String value;

    private ComponentType(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }

    /**
     * Exact, case-sensitive match, so "textarea" does not match TEXTAREA and falls back to
     * TEXTBOX; a null value throws NullPointerException.
     */
    public static ComponentType parse(String value) {
        for (ComponentType pm : ComponentType.values()) {
            if (value.equals(pm.getValue())) {
                return pm;
            }
        }
        return TEXTBOX;
    }
}
