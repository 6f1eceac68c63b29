/*
 * Holds center details that Gson reads from snake_case JSON keys. The academic year id is a boxed
 * Integer, so it stays null when the key is absent rather than becoming zero.
 */
package com.zenmevan.icareclock.beans;

import com.google.gson.annotations.SerializedName;

public class CenterInfoBean {
    @SerializedName("center_id")
    public String centerID;

    @SerializedName("center_name")
    public String centerName;

    @SerializedName("center_logo")
    public String centerLogo;

    @SerializedName("center_land_line")
    public String centerLandLine;


    @SerializedName("active_academic_year_id")
    public Integer activeAcademicYearID;

    @SerializedName("active_academic_year_title")
    public String activeAcademicYearTitle;


}
