/*
 * Reply to adding a deal: it inherits the status fields and adds the new deal's id from the
 * lowercase "dealid" key.
 */
package com.veltalia.stashdealvendor.apiResponce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AddDealAPIResponse extends AbstractAPIResponse {

    @SerializedName("dealid")
    @Expose
    private String dealId;

    public String getDealId() {
        return dealId;
    }

}
