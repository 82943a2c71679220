/*
 * Top-level reply whose "data" object is parsed into CategoryListData from the apiCore package.
 */
package com.veltalia.stashdealvendor.apiResponce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.veltalia.stashdealvendor.apiCore.CategoryListData;

public class CategoryListAPI {

    @SerializedName("data")
    @Expose
    private CategoryListData data;

    public CategoryListData getData() {
        return data;
    }

}
