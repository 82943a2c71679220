/*
 * Wraps the category list that Gson reads from the categorylist key; getCategories returns null
 * when that key is absent, because the field starts as null.
 */
package com.veltalia.stashdealvendor.apiCore;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CategoryListData {

    @SerializedName("categorylist")
    @Expose
    private List<BusinessCategory> categories = null;

    public List<BusinessCategory> getCategories() {
        return categories;
    }
}
