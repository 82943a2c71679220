/*
 * Holds one business type's id and name from JSON; equality goes by id, ignoring case, and
 * toString gives the name.
 */
package com.veltalia.stashdealvendor.apiCore;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Businesstype {

    @SerializedName("id")
    @Expose
    private String typeId;
    @SerializedName("name")
    @Expose
    private String name;

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * True when the other object's id is non-null and matches this id ignoring case; in every
     * other case, including a null id here, identity decides.
     */
    @Override
    public boolean equals(Object o) {
        return o != null && o instanceof Businesstype && ((Businesstype) o).getTypeId() != null &&
                ((Businesstype) o).getTypeId().equalsIgnoreCase(this.getTypeId()) ?
                true : super.equals(o);
    }

    /**
     * Returns the bare name, which may be null, so anything that renders this object through
     * toString shows the name.
     */
    @Override
    public String toString() {
        return name;
    }
}
