/*
 * User details carried in the authentication reply: center id, int center type, user id, a service
 * base URL and an access token, each under a snake_case key.
 */
package com.zenmevan.icareclock.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserDataBean implements Serializable {

    @SerializedName("center_id")
    public String centerID;

    @SerializedName("center_type")
    public int centerType;

    @SerializedName("user_id")
    public String userID;

    @SerializedName("web_service_url")
    public String baseUrl;

    @SerializedName("access_token")
    public String accessToken;
}
