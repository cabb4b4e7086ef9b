/*
 * Maps integer codes 1 to 3 to form view modes.
 */
package com.solrabex.synergy.enums;

public enum ProjectMobileFormView {
    WebView(1), Native(2), NativePlus(3);

    private final Integer value;

    private ProjectMobileFormView(int value) {
        this.value = value;
    }

    public Integer getValue() {
        return this.value;
    }

    /**
     * Codes start at 1, so 0 has no constant of its own and, like any unmatched code, falls back
     * to WebView.
     */
    public static ProjectMobileFormView parse(int value) {
        for (ProjectMobileFormView pm : ProjectMobileFormView.values()) {
            if (value == pm.getValue()) {
                return pm;
            }
        }
        return WebView;
    }
}
