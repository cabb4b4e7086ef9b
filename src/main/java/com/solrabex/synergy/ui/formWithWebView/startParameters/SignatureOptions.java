package com.solrabex.synergy.ui.formWithWebView.startParameters;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/// <summary>
/// Form signing settings
/// </summary>
public class SignatureOptions {

    /**
     * Setting using Reportize signature
     */
    @SerializedName("useEmbeddedPDFSignature")
    @Expose
    public Boolean useEmbeddedPDFSignature;

    /**
     * Signature height
     */
    @SerializedName("signatureHeight")
    @Expose
    public Integer signatureHeight;

    /**
     * The left position where the signature is placed in the document
     */
    @SerializedName("signatureLeftPosition")
    @Expose
    public Integer signatureLeftPosition;

    /**
     * Signing steps
     */
    @SerializedName("signatureOption")
    @Expose
    public Integer signatureOption;

    /**
     * The text that will be add on the document when performing the signing step
     */
    @SerializedName("signatureText")
    @Expose
    public String signatureText;

    /**
     * The top position where the signature is place on the document
     */
    @SerializedName("signatureTopPosition")
    @Expose
    public Integer signatureTopPosition;

    /**
     * Rule of Integer value to be replaced in the screenshot of signature information in the document
     */
    @SerializedName("signatureVisiblePageId")
    @Expose
    public Integer signatureVisiblePageId;

    /**
     * Signature width
     */
    @SerializedName("signatureWidth")
    @Expose
    public Integer signatureWidth;

    /**
     * Kept as a boxed Boolean with no initializer, so it stays null when the JSON omits the key.
     * Callers can then tell "not sent" from false. Unboxing it into a primitive boolean without a
     * null check would throw.
     */
    @SerializedName("showSignatureOnPage")
    @Expose
    public Boolean showSignatureOnPage;
}
