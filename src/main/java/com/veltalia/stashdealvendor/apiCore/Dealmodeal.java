/*
 * Holds one deal model's id and name plus a selection flag, and matches models by id, ignoring
 * case. It implements Parcelable, so it can be put into a Bundle or an Intent. writeToParcel and
 * the Parcel constructor must handle the fields in the same order (id, name, then the flag),
 * because a Parcel is read back in sequence.
 */
package com.veltalia.stashdealvendor.apiCore;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Dealmodeal implements Parcelable {

    @SerializedName("id")
    @Expose
    private String modelId;
    @SerializedName("name")
    @Expose
    private String name;
    private boolean selected;

    public Dealmodeal() {

    }

    /**
     * Copies all three fields, so a selection change on the copy leaves the source untouched.
     */
    public Dealmodeal(Dealmodeal dealmodeal) {
        this.modelId = dealmodeal.modelId;
        this.name = dealmodeal.name;
        this.selected = dealmodeal.selected;
    }

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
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
     * Same rule as DealCategory: ids are compared ignoring case only when both are non-empty, and
     * identity decides otherwise.
     */
    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof Dealmodeal) {
            Dealmodeal other = (Dealmodeal) o;

            if (other != null
                    && !TextUtils.isEmpty(other.getModelId())
                    && !TextUtils.isEmpty(this.getModelId())) {

                return other.getModelId().equalsIgnoreCase(this.getModelId());
            } else {
                return super.equals(o);
            }

        } else {
            return super.equals(o);
        }
    }

    @Override
    public String toString() {
        return "Dealmodeal{" +
                "id='" + modelId + '\'' +
                ", name='" + name + '\'' +
                ", isSelected=" + selected +
                '}';
    }

    /**
     * Returns 0 because the object holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the id, then the name, then the flag as one byte (1 for true, 0 for false); a new
     * field must be written and read at the same position in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.modelId);
        dest.writeString(this.name);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads in write order, and any non-zero byte becomes true, so the 1 written for a selected
     * model reads back as true.
     */
    protected Dealmodeal(Parcel in) {
        this.modelId = in.readString();
        this.name = in.readString();
        this.selected = in.readByte() != 0;
    }

    /**
     * Android finds this static CREATOR field by name to rebuild instances from a Parcel; newArray
     * returns a typed array of the requested size, with null slots.
     */
    public static final Parcelable.Creator<Dealmodeal> CREATOR = new Parcelable.Creator<Dealmodeal>() {
        @Override
        public Dealmodeal createFromParcel(Parcel source) {
            return new Dealmodeal(source);
        }

        @Override
        public Dealmodeal[] newArray(int size) {
            return new Dealmodeal[size];
        }
    };
}
