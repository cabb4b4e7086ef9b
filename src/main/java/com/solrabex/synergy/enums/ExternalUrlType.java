/*
 * Maps display labels to the two ways of opening an external URL.
 */
package com.solrabex.synergy.enums;

public enum ExternalUrlType {
    ONPANEL("On Panel"), NEWTAB("New Tab");

    private String type = "";

    ExternalUrlType(String type) {
        this.type = type;
    }

    /**
     * String.matches treats the argument as a regular expression that must match the whole label,
     * so ".*Tab" returns NEWTAB; unmatched text returns ONPANEL.
     */
    public static ExternalUrlType parseType(String type) {
        for (ExternalUrlType pm : ExternalUrlType.values()) {
            if (pm.getType().matches(type)) {
                return pm;
            }
        }
        return ONPANEL;
    }

    public String getType() {
        return type;
    }
}
