/*
 * Retrofit service interface that declares the clock app's REST calls. They cover an update check,
 * center login, center and employee data fetches, posting clock in/out events, and storing,
 * fetching or deleting fingerprint data. Calls that act on one center's employees send the center
 * id in a centerid header, while getCenterData puts it in the path. The status constants name HTTP
 * codes that callers can compare with a response code.
 */
package com.zenmevan.icareclock.utils;

import com.zenmevan.icareclock.beans.AppUpdateResponseObject;
import com.zenmevan.icareclock.beans.AuthorizationObject;
import com.zenmevan.icareclock.beans.CenterDataResponseObject;
import com.zenmevan.icareclock.beans.CredentialsObject;
import com.zenmevan.icareclock.beans.EmployeeBean;
import com.zenmevan.icareclock.beans.EmployeeFingerPrintBean;
import com.zenmevan.icareclock.beans.EmployeeFingerPrintPostBean;
import com.zenmevan.icareclock.beans.InOutBeanPostBean;
import com.zenmevan.icareclock.beans.ResponseObject;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface HttpUtils {
	int STATUS_OK = 200;
	int STATUS_ACCEPTED = 202;
	int STATUS_PRECONDITION_FAILED = 412;
	int STATUS_CONFLICT = 409;
	int STATUS_UNAUTHORIZED = 401;


	@GET("mobile/appUpdate")
	Call<AppUpdateResponseObject> CheckUpdate(
			@Query("version") String version,
			@Query("appID") String appID,
			@Query("deviceType") String deviceType);

	@POST("mobile/authenticate/centerUser")
	Call<AuthorizationObject> AuthenticateCenter(@Body CredentialsObject data);

	@GET("EmployeeInOutData")
	Call<ArrayList<EmployeeBean>> getEmployeeData(@Query("InputType") String inputType, @Header("centerid") String centerid);

	@GET("center/data/{centerID}")
	Call<CenterDataResponseObject> getCenterData(@Path("centerID") String centerID);

	@POST("EmployeeInOut")
	Call<ResponseObject> PostEmployeeInOut(@Body InOutBeanPostBean data, @Header("centerid") String centerid);

	@GET("EmployeeFingerPrint")
	Call<ArrayList<EmployeeFingerPrintBean>> getEmployeesFingerPrintData(@Header("centerid") String centerid);

	@POST("EmployeeFingerPrint")
	Call<ResponseObject> PostEmployeeFingerPrint(@Body EmployeeFingerPrintPostBean employeeBean, @Header("centerid") String centerid);

	@DELETE("EmployeeFingerPrint/{employeeID}")
	Call<ResponseObject> resetEmployeeFingerPrint(@Path("employeeID") String employeeID, @Header("centerid") String centerid);

}
