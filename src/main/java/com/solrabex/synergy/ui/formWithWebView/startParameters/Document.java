package com.solrabex.synergy.ui.formWithWebView.startParameters;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.List;

/// <summary>
/// Document parameters
/// </summary>
public class Document {

    /**
     * ID of the Form or File object to be displayed
     */
    @SerializedName("documentId")
    @Expose
    public Integer documentId;

    /**
     * Special key created only for the Form
     */
    @SerializedName("documentKey")
    @Expose
    public String documentKey;

    /**
     * Address of the service serving the Form layout
     */
    @SerializedName("endpoint")
    @Expose
    public String endpoint;

    /**
     * Document parameters to be viewed as a List
     */
    @SerializedName("saveOptions")
    @Expose
    public List<LinkedTreeMap<String, Object>> saveOptions = new ArrayList<>();

    /**
     * Display parameters:
     *
     * formName: Specifies the name of the form to be viewed
     *
     * viewName: The name of the view to be viewed by default
     * (Specific to Fullscreen and Modal forms Default display)
     *
     * formCaption: Display caption of the html page (no Default display)
     *
     * allowEdit: Whether the form will be edit mode or not (Specific to online forms)
     *
     * projectName: The project information  of the html page. (Needed if the Endpoint value is set to KAPTAN)
     */
    @SerializedName("viewOptions")
    @Expose
    public LinkedTreeMap<String, Object> viewOptions;

    /**
     * Signature settings:
     *
     * useEmbeddedPDFSignature: Signature settings using Reporize
     *
     * signatureHeight: Height of signature information placed on the page as an integer value
     *
     * signatureLeftPosition: The left position where the signature is placed in the document in integer
     *
     * signatureOption: Signing steps (0: Sign, 1: Make Optional, 3: Reject)
     *
     * signatureText: The text that will be add on the document while signing
     *
     * signatureTopPosition: The top position where the signature is place on the document
     */
    @SerializedName("signatureOptions")
    @Expose
    public LinkedTreeMap<String, Object> signatureOptions;

    /**
     * Document type information
     */
    @SerializedName("type")
    @Expose
    public Integer type;

    /**
     * Name information of the document to be created
     */
    @SerializedName("name")
    @Expose
    public String name;

    /**
     * Options that allow a new form for the form to be created and saved by the user.
     */
    @SerializedName("createOptions")
    @Expose
    public LinkedTreeMap<String, Object> createOptions;

    /**
     * Defines where the document is to be saved in the repository
     */
    @SerializedName("dmObjectOptions")
    @Expose
    public DMObjectOptions dmObjectOptions;

    /**
     * Form's feature selection
     */
    @SerializedName("documentProperties")
    @Expose
    public List documentProperties;
}
