/*
 * Holds one business category read from JSON by Gson, plus a local selection flag, and treats two
 * categories as equal when their ids match, ignoring case.
 */
package com.veltalia.stashdealvendor.apiCore;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BusinessCategory {

    @SerializedName("id_category")
    @Expose
    private String categoryId;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("id_business_type")
    @Expose
    private String businessTypeId;

    private boolean selected;

    public String getCategoryId() {
        return categoryId;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Returns true when the other object's id is non-null and matches this one ignoring case, so
     * "c12" equals "C12". If the ids differ, or if either id is null, it falls back to identity
     * comparison.
     */
    @Override
    public boolean equals(Object o) {
        if (o != null
                && o instanceof BusinessCategory
                && ((BusinessCategory) o).getCategoryId() != null
                && ((BusinessCategory) o).getCategoryId().equalsIgnoreCase(this.getCategoryId())) {
            return true;
        } else {
            return super.equals(o);
        }
    }

    @Override
    public String toString() {
        return "BusinessCategory{" +
                "idCategory='" + categoryId + '\'' +
                ", name='" + name + '\'' +
                ", idBusinessType='" + businessTypeId + '\'' +
                '}';
    }
}
