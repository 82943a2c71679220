/*
 * Holds one state's id and name from JSON; equality goes by id, ignoring case, and toString
 * returns the name.
 */
package com.veltalia.stashdealvendor.apiCore;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class State {

    @SerializedName("id")
    @Expose
    private String stateId;
    @SerializedName("name")
    @Expose
    private String name;

    public String getStateId() {
        return stateId;
    }

    public void setStateId(String stateId) {
        this.stateId = stateId;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Gives true when the other object's id is non-null and matches ignoring case; otherwise
     * identity decides, so a State with a null id equals only itself.
     */
    @Override
    public boolean equals(Object o) {
        return o != null && o instanceof State && ((State) o).getStateId() != null &&
                ((State) o).getStateId().equalsIgnoreCase(this.getStateId()) ?
                true : super.equals(o);
    }

    @Override
    public String toString() {
        return name;
    }
}
