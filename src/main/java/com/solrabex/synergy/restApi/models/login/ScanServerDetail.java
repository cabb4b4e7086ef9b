/*
 * Four server address strings read from JSON, with a toString that prints them all on one line.
 */
package com.solrabex.synergy.restApi.models.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ScanServerDetail {

    @SerializedName("serverNick")
    @Expose
    public String serverNick;
    @SerializedName("serverAddress")
    @Expose
    public String serverAddress;
    @SerializedName("domainAddress")
    @Expose
    public String domainAddress;
    @SerializedName("serverMainPath")
    @Expose
    public String serverMainPath;

    @Override
    public String toString() {
        // Null fields print as the text null. For example, serverNick "a" with the rest unset
        // gives scanServerDetail{serverNick='a', serverAddress='null', domainAddress='null',
        // serverMainPath='null'}.
        return "scanServerDetail{" +
                "serverNick='" + serverNick + '\'' +
                ", serverAddress='" + serverAddress + '\'' +
                ", domainAddress='" + domainAddress + '\'' +
                ", serverMainPath='" + serverMainPath + '\'' +
                '}';
    }
}
