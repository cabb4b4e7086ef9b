/*
 * Maps the lowercase strings "local", "dm" and "all" to constants.
 */
package com.solrabex.synergy.enums;

public enum RelatedDocumentAddingMode {
    Local("local"), DM("dm"), All("all");

    private final String value;

    private RelatedDocumentAddingMode(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }

    /**
     * Case-sensitive exact match: unmatched text such as "DM" falls back to All, and a null value
     * throws NullPointerException.
     */
    public static RelatedDocumentAddingMode parse(String value) {
        for (RelatedDocumentAddingMode pm : RelatedDocumentAddingMode.values()) {
            if (value.equals(pm.getValue())) {
                return pm;
            }
        }
        return All;
    }
}
