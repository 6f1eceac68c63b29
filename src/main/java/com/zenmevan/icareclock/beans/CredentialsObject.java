/*
 * Pairs a user name and password under the JSON keys user_name and user_password. Serializable
 * also lets it pass through Java serialization.
 */
package com.zenmevan.icareclock.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CredentialsObject implements Serializable {

    @SerializedName("user_name")
    public String username;

    @SerializedName("user_password")
    public String userPassword;


    public CredentialsObject(String username, String userPassword){
        this.username=username;
        this.userPassword=userPassword;
    }
}
