/*
 * Adds the fingerprint code, read from finger_print_code, to the basic employee fields.
 */
package com.zenmevan.icareclock.beans;

import com.google.gson.annotations.SerializedName;

public class EmployeeFingerPrintBean extends EmployeeMinifiedBean {


    @SerializedName("finger_print_code")
    public String employeeFingerPrint;

}
