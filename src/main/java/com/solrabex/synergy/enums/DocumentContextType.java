/*
 * Maps lower camel case document attribute keys, such as "createdAt", to constants.
 */
package com.solrabex.synergy.enums;

public enum DocumentContextType {
    Name("name"), Description("description"), CreatedAt("createdAt"), ModifiedAt("modifiedAt"), VersionDate("versionDate"), Version("version"), CreatedBy("createdBy");

    private final String value;

    private DocumentContextType(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }

    /**
     * Case-sensitive exact match: "CreatedAt" or any other unmatched key returns Name, and a null
     * value throws NullPointerException because equals is called on it.
     */
    public static DocumentContextType parse(String value) {
        for (DocumentContextType pm : DocumentContextType.values()) {
            if (value.equals(pm.getValue())) {
                return pm;
            }
        }
        return Name;
    }
}
