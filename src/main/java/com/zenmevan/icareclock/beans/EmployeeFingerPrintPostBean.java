/*
 * Payload pairing an employee id with a fingerprint code under the same JSON keys the employee
 * beans use. It has no no-argument constructor.
 */
package com.zenmevan.icareclock.beans;

import com.google.gson.annotations.SerializedName;

public class EmployeeFingerPrintPostBean {

    @SerializedName("employee_id")
    public String employeeID;
    @SerializedName("finger_print_code")
    public String employeeFingerPrint;

    public EmployeeFingerPrintPostBean(String employeeID,String employeeFingerPrint){
        this.employeeID=employeeID;
        this.employeeFingerPrint=employeeFingerPrint;
    }
}
