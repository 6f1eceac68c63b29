/*
 * Common reply header: an int response code, which is zero when the key is absent, and a message.
 */
package com.zenmevan.icareclock.beans;

import com.google.gson.annotations.SerializedName;

public class ResponseObject{

    @SerializedName("response_code")
    public int responseCode;

    @SerializedName("response_message")
    public String responseMessage;
}
