/*
 * Extends one clock event with the employee id and an int UTC offset, serialized as utc_time_diff.
 */
package com.zenmevan.icareclock.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class InOutBeanPostBean extends InOutBean implements Serializable {

    @SerializedName("employee_id")
    public String employeeID;

    @SerializedName("utc_time_diff")
    public int utcTimeDiff;
}
