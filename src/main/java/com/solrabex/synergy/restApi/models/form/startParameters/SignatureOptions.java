/*
 * Configures how a document is signed. It sets whether the signature shows on a page, a signature
 * option code and embedded PDF signing. It also gives the page, position, size and text of a
 * visible signature.
 */
package com.solrabex.synergy.restApi.models.form.startParameters;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SignatureOptions {
    @SerializedName("showSignatureOnPage")
    @Expose
    public Boolean showSignatureOnPage;

    @SerializedName("signatureOption")
    @Expose
    public Integer signatureOption;
    @SerializedName("useEmbeddedPDFSignature")
    @Expose
    public Boolean useEmbeddedPDFSignature;

    @SerializedName("signatureVisiblePageId")
    @Expose
    public Integer signatureVisiblePageId;

    /**
     * Left, top, height and width are Integers with no unit fixed here, and any of them that are
     * not sent stay null.
     */
    @SerializedName("signatureLeftPosition")
    @Expose
    public Integer signatureLeftPosition;

    @SerializedName("signatureTopPosition")
    @Expose
    public Integer signatureTopPosition;

    @SerializedName("signatureHeight")
    @Expose
    public Integer signatureHeight;

    @SerializedName("signatureWidth")
    @Expose
    public Integer signatureWidth;

    @SerializedName("signatureText")
    @Expose
    public String signatureText;

}
