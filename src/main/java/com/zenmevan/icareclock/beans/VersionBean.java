/*
 * Version check details: app version and minimum OS version as strings, release notes, and a
 * should_update flag that is false when the key is missing.
 */
package com.zenmevan.icareclock.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VersionBean implements Serializable {
    @SerializedName("app_version")
    public String appVersion;


    @SerializedName("minimum_os_version")
    public String minSDK;


    @SerializedName("whats_new")
    public String newFeatures;

    @SerializedName("should_update")
    public boolean shouldUpdate;
}
