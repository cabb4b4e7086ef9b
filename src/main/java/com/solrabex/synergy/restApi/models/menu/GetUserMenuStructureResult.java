/*
 * Holds the top-level menu nodes; each UserMenuNode carries its own children. The list starts
 * empty when the key is absent.
 */
package com.solrabex.synergy.restApi.models.menu;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GetUserMenuStructureResult {

    @SerializedName("nodes")
    @Expose
    public List<UserMenuNode> nodes = new ArrayList<>();
}
