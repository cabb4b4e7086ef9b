/*
 * Gson model of a repository listing: a total count and items each read as a CreateFileResult; the
 * list starts empty and total stays null when absent.
 */
package com.solrabex.synergy.restApi.models.documentModel;

import com.solrabex.synergy.restApi.parameters.file.CreateFileResult;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class RepositoriesResult {

    @SerializedName("total")
    @Expose
    public Integer total;
    @SerializedName("items")
    @Expose
    public List<CreateFileResult> items = new ArrayList<>();
}
