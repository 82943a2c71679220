/*
 * Holds one deal category with a local selection flag and matches categories by id, ignoring case.
 * A copy constructor duplicates all four fields, so toggling selection on a copy leaves the source
 * unchanged.
 */
package com.veltalia.stashdealvendor.apiCore;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DealCategory {

    @SerializedName("id_category")
    @Expose
    private String categoryId;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("id_business_type")
    @Expose
    private String businessTypeId;

    /**
     * Has no JSON annotation, and equals ignores it.
     */
    private boolean selected;

    /**
     * Leaves every field null, and selected false, until setters or Gson fill them.
     */
    public DealCategory() {

    }

    /**
     * Copies each field, including selected; the copy equals the source when the id is non-empty,
     * yet calling setSelected on one does not change the other.
     */
    public DealCategory(DealCategory category) {
        this.categoryId = category.categoryId;
        this.name = category.name;
        this.businessTypeId = category.businessTypeId;
        this.selected = category.selected;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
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
     * Compares ids ignoring case only when both are non-empty, as checked by TextUtils.isEmpty. If
     * either id is null or empty, or the other object is not a DealCategory, identity decides, so
     * two categories without ids are equal only if they are the same object.
     */
    @Override
    public boolean equals(Object o) {

        if (o != null && o instanceof DealCategory) {
            DealCategory other = (DealCategory) o;

            if (other != null
                    && !TextUtils.isEmpty(other.getCategoryId())
                    && !TextUtils.isEmpty(this.getCategoryId())) {

                return other.getCategoryId().equalsIgnoreCase(this.getCategoryId());
            } else {
                return super.equals(o);
            }

        } else {
            return super.equals(o);
        }
    }

    @Override
    public String toString() {
        return "DealCategory{" +
                "idCategory='" + categoryId + '\'' +
                ", name='" + name + '\'' +
                ", id_business_type='" + businessTypeId + '\'' +
                ", isSelected=" + selected +
                '}';
    }
}
