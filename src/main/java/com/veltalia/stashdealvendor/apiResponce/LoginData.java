/*
 * Reply to a vendor login. It inherits the status fields from AbstractAPIResponse and adds vendor
 * info, a validation key and a password-change flag. It is Serializable, so every parsed field
 * travels with it.
 */
package com.veltalia.stashdealvendor.apiResponce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class LoginData extends AbstractAPIResponse implements Serializable {

    @SerializedName("VendorInfo")
    @Expose
    private VendorInfo vendorInfo;
    @SerializedName("ValidationKey")
    @Expose
    private String validationKey;
    /**
     * Kept as the raw string from "is_pwd_change_req"; no conversion to a boolean happens here.
     */
    @SerializedName("is_pwd_change_req")
    @Expose
    private String pwdChangeRequired;

    /**
     * Returns the same protected field as the base getter, so the override does not change the
     * result.
     */
    @Override
    public String getStatus() {
        return status;
    }

    @Override
    public List<String> getMessages() {
        return messages;
    }

    public VendorInfo getVendorInfo() {
        return vendorInfo;
    }

    public String getValidationKey() {
        return validationKey;
    }

    public String getPwdChangeRequired() {
        return pwdChangeRequired;
    }

    /**
     * Lists status, messages, vendorInfo, validationKey and timestamp, but leaves out
     * pwdChangeRequired, statusCode and statusMessage.
     */
    @Override
    public String toString() {
        return "LoginData{" +
                "status='" + status + '\'' +
                ", messages=" + messages +
                ", vendorInfo=" + vendorInfo +
                ", validationKey='" + validationKey + '\'' +
                ", timestamp='" + timestamp + '\'' +
                '}';
    }
}
