/*
 * Holds one vendor location offered for a deal, with a local selection flag, and matches locations
 * by location id, ignoring case.
 */
package com.veltalia.stashdealvendor.apiCore;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DealVendorlocation {

    @SerializedName("id_location")
    @Expose
    private String locationId;

    @SerializedName("location")
    @Expose
    private String location;

    /**
     * Selection state set through setSelected; it has no JSON annotation and is not part of
     * equals.
     */
    private boolean selected;

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getLocation() {
        return location;
    }

    public boolean isSelected() {
        return selected;
    }


    /**
     * Both ids must be non-empty for the id test, and then "L5" equals "l5". If either side has no
     * id, only identity is left, so List.contains or indexOf finds such an entry only by the same
     * reference.
     */
    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof DealVendorlocation) {
            DealVendorlocation other = (DealVendorlocation) o;

            if (!TextUtils.isEmpty(other.getLocationId()) && !TextUtils.isEmpty(this.getLocationId())) {
                return other.getLocationId().equalsIgnoreCase(this.getLocationId());
            } else {
                return super.equals(o);
            }

        } else {
            return super.equals(o);
        }
    }

    @Override
    public String toString() {
        return "DealVendorlocation{" +
                "idLocation=" + locationId +
                ", location='" + location + '\'' +
                ", isSelected=" + selected +
                '}';
    }
}
