/*
 * One clock event: a boxed flag under the camelCase key isIn, unlike EmployeeBean's is_in, and the
 * clocked time as text.
 */
package com.zenmevan.icareclock.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class InOutBean implements Serializable {

    @SerializedName("isIn") public Boolean isIn;
    @SerializedName("clocked_time") public String clockedTime;

}
