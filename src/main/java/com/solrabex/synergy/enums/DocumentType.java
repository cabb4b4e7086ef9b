/*
 * Maps integer codes 0 to 4 to document kinds.
 */
package com.solrabex.synergy.enums;

public enum DocumentType {
    Repository(0), Folder(1), File(2), Content(3), Shortcut(4);

    private final Integer value;

    private DocumentType(int value) {
        this.value = value;
    }

    public Integer getValue() {
        return this.value;
    }

    /**
     * Unknown codes fall back to Folder (1) rather than to the first constant, Repository (0), so
     * parse(9) gives Folder.
     */
    public static DocumentType parse(int value) {
        for (DocumentType pm : DocumentType.values()) {
            if (value == pm.getValue()) {
                return pm;
            }
        }
        return Folder;
    }
}
