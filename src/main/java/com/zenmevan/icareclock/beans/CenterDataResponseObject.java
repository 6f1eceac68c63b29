/*
 * Gson maps the "data" key of a center data reply to center details, beside the inherited code and
 * message.
 */
package com.zenmevan.icareclock.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CenterDataResponseObject extends ResponseObject implements Serializable {

    @SerializedName("data")
    public CenterInfoBean centerInfo;
}
