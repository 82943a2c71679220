/*
 * Top-level reply whose "data" array is parsed into NotificationsListData entries, or is null when
 * the key is absent.
 */
package com.veltalia.stashdealvendor.apiResponce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NotificationsListAPI {

    @SerializedName("data")
    @Expose
    private List<NotificationsListData> data = null;

    public List<NotificationsListData> getData() {
        return data;
    }

}
