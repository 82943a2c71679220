/*
 * Holds one deal image's id, file name, cover flag and approval flag, all as strings from JSON,
 * and matches images by id, ignoring case.
 */
package com.veltalia.stashdealvendor.apiCore;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Dealimage {

    @SerializedName("id_image")
    @Expose
    private String imageId;
    @SerializedName("filename")
    @Expose
    private String filename;
    @SerializedName("is_cover")
    @Expose
    private String cover;
    @SerializedName("is_approve")
    @Expose
    private String approved;

    public String getImageId() {
        return imageId;
    }


    /**
     * Cover is the only field with a setter, so it is the only one changed after parsing.
     */
    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getFilename() {
        return filename;
    }

    public String getCover() {
        return cover;
    }

    public String getApproved() {
        return approved;
    }

    /**
     * Returns true from the id branch only when both ids are non-empty and equal ignoring case;
     * every other path, including differing ids, ends at identity comparison.
     */
    @Override
    public boolean equals(Object o) {

        if (o != null && o instanceof Dealimage) {
            Dealimage other = (Dealimage) o;

            if (!TextUtils.isEmpty(other.getImageId()) && !TextUtils.isEmpty(this.getImageId())) {
                if (other.getImageId().equalsIgnoreCase(this.getImageId())) {
                    return true;
                }
            }
        }
        return super.equals(o);
    }
}
