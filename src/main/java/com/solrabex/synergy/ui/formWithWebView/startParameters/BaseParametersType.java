/*
 * Maps the string keys of start parameter items to three constants; getType compares each
 * constant's key exactly and case-sensitively.
 */
package com.solrabex.synergy.ui.formWithWebView.startParameters;

public enum BaseParametersType {

    FLOWDOCUMENTS("flowDocuments"),
    FLOWINFO("flowInfo"),
    FLOWHISTORY("flowHistory");


    private final String key;

    BaseParametersType(String key) {
        this.key = key;
    }

    public static BaseParametersType getType(String typeString) {
        BaseParametersType[] types = BaseParametersType.values();
        for (BaseParametersType type : types) {
            if (type.getKey().equals(typeString)) {
                return type;
            }
        }
        // Unknown, differently cased or null input ends here, so "flowinfo" yields FLOWDOCUMENTS,
        // not FLOWINFO.
        return FLOWDOCUMENTS;
    }

    public String getKey() {
        return key;
    }


}
