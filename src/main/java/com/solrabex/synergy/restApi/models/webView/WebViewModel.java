package com.solrabex.synergy.restApi.models.webView;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One toolbar event that the web page hands over through setEventList. Selecting it runs the
 * page's onClick function with key as its argument.
 */
public class WebViewModel {
    @SerializedName("name")
    @Expose
    public String name;
    /**
     * Identifies the event; it becomes the action item's id and is passed back to onClick.
     */
    @SerializedName("key")
    @Expose
    public String key;
    /**
     * Icon name as the page sends it, with dashes; callers swap them for underscores to find the
     * drawable.
     */
    @SerializedName("iconName")
    @Expose
    public String iconName;
    /**
     * Name of the JavaScript function to call for this event.
     */
    @SerializedName("onClick")
    @Expose
    public String onClick;
    /**
     * A primitive, so an absent or null key reads as false and no reason is asked for.
     */
    @SerializedName("reason")
    @Expose
    public boolean reason;
}
