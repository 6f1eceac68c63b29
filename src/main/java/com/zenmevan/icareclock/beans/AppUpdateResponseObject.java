/*
 * Gson maps the "data" key to version details, beside the inherited response code and message.
 */
package com.zenmevan.icareclock.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AppUpdateResponseObject extends ResponseObject implements Serializable {
    @SerializedName("data")public VersionBean appVersion;
}
