/*
 * Maps lowercase data source strings to constants.
 */
package com.solrabex.synergy.enums;

public enum DataSourceType {
    Dynamic("dynamic"), Static("static"), Relation("relation");

    private final String value;

    private DataSourceType(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }

    /**
     * Case-sensitive exact match on the stored text; unmatched strings such as "Dynamic" return
     * Static, and a null value throws NullPointerException.
     */
    public static DataSourceType parse(String value) {
        for (DataSourceType pm : DataSourceType.values()) {
            if (value.equals(pm.getValue())) {
                return pm;
            }
        }
        return Static;
    }
}
