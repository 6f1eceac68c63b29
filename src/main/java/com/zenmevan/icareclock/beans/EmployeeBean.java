/*
 * Adds clock state, working hours, an input id and a list of in/out entries to the basic employee
 * fields.
 */
package com.zenmevan.icareclock.beans;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class EmployeeBean extends EmployeeMinifiedBean {

    @SerializedName("is_in")
    public Boolean isIn;

    @SerializedName("start_time")
    public String startTime;

    @SerializedName("end_time")
    public String endTime;

    @SerializedName("InOutList")
    public List<InOutBean> InOutList;

    @SerializedName("input_id")
    public String employeeInputID;


    /**
     * Starts InOutList empty, so an instance built in code, or parsed from JSON without the key,
     * has a non-null list.
     */
    public EmployeeBean(){
        super();
        InOutList=new ArrayList<>();
    }

}
