/*
 * Maps string error codes "0" to "4" to error categories.
 */
package com.solrabex.synergy.enums;

public enum ErrorType {
    Exception("0"), Business("1"), Validation("2"), Authorization("3"), InvalidToken("4");

    private final String value;

    private ErrorType(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }

    /**
     * Calls equals on the stored code, so a null argument matches nothing and falls back to
     * Exception instead of throwing; "5" also gives Exception.
     */
    public static ErrorType parse(String value) {
        for (ErrorType pm : ErrorType.values()) {
            if (pm.getValue().equals(value)) {
                return pm;
            }
        }
        return Exception;
    }
}
