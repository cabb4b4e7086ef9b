package com.solrabex.synergy.enums;

public enum DocumentContextType {
    /**
     * VersionDate keeps a capitalised key, unlike the others, and parse needs that exact case.
     */
    Name("name"), Description("description"), CreatedAt("createdAt"), ModifiedAt("modifiedAt"), VersionDate("VersionDate"), Version("version"), CreatedBy("createdBy");

    private final String value;

    private DocumentContextType(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }

    /**
     * Unknown keys give Name. A null key throws.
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
