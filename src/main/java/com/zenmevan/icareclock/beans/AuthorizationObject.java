/*
 * Gson maps the "data" key of an authentication reply to user data, beside the inherited code and
 * message.
 */
package com.zenmevan.icareclock.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AuthorizationObject extends ResponseObject implements Serializable {
    @SerializedName("data")
    public UserDataBean userData;


}
