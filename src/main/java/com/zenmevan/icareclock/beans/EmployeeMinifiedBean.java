/*
 * Base employee record mapping id, name, photo and title from snake_case keys. EmployeeBean and
 * EmployeeFingerPrintBean extend it.
 */
package com.zenmevan.icareclock.beans;

import com.google.gson.annotations.SerializedName;

public class EmployeeMinifiedBean {
    @SerializedName("employee_id")
    public String employeeID;

    @SerializedName("employee_name")
    public String employeeName;

    @SerializedName("employee_photo")
    public String employeePhoto;

    @SerializedName("employee_title")
    public String employeeTitle;

}
