/*
 * Central constants shared across the app: request parameter and header names, SharedPreferences
 * keys, user modes, employee statuses, input types, endpoint paths, Firebase paths and reader
 * status enums. Several preference keys and one broadcast action are prefixed with the application
 * id through concatApplicationID, which runs during static initialization when the class loads.
 * Most preference keys are package-private, so only code in the common package can read them.
 */
package com.zenmevan.icareclock.common;

import com.zenmevan.icareclock.BuildConfig;

import java.util.Locale;

public class ConstantValues {

    public static final String FRAGMENT_ERROR_DIALOG = "FRAGMENT_ERROR_DIALOG";

    public static final String PARAM_APP_ID = "appID";
    public static final String PARAM_DEVICE_TYPE = "deviceType";
    public static final String PARAM_VERSION = "version";
    public static final String PARAM_CENTER_ID = "centerID";
    public static final String PARAM_INPUT_TYPE = "InputType";
    public static final String PARAM_EMPLOYEE_ID = "employeeID";

    public static final String ANDROID_TYPE = "2";

    //Start Shared Preferences constants
    public static final String PREF_VERSION = "PREF_VERSION";
    /**
     * Package-private, so these keys are usable only from the common package, such as by
     * PreferenceAccess.
     */
    static final String PREF_VERSIONINFO = "PREF_VERSIONINFO";
    static final String PREF_CENTERNAME = "PREF_CENTERNAME";
    static final String PREF_CENTERLOGO = "PREF_CENTERLOGO";
    static final String PREF_CENTERID = "PREF_CENTERID";
    static final String PREF_LANDLINE = "PREF_LANDLINE";
    static final String PREF_UTCMINUTESDIFF = "PREF_UTCMINUTESDIFF";
    static final String PREF_DEVICE_UUID = "PREF_DEVICE_UUID";


    /**
     * Keys prefixed with the application id, e.g.
     * "com.zenmevan.icareclock.PREF_ACADEMIC_YEAR_TITLE"; changing the prefix orphans values
     * already saved.
     */
    static final String PREF_ACADEMIC_YEAR = concatApplicationID("PREF_ACADEMIC_YEAR_TITLE");
    static final String PREF_ACADEMIC_YEAR_ID = concatApplicationID("PREF_ACADEMIC_YEAR_ID");
    /**
     * Unlike the keys around it, this one has no application id prefix.
     */
    static final String PREF_USERMODE = "PREF_USERMODE";
    static final String PREF_USER_ID = concatApplicationID("PREF_USER_ID");
    static final String PREF_USER_NAME = concatApplicationID("PREF_USER_NAME");
    static final String PREF_USER_PASSWORD = concatApplicationID("PREF_USER_PASSWORD");


    static final String PREF_API_ADDRESS = concatApplicationID("PREF_API_ADDRESS");
    static final String PREF_CENTER_TYPE = concatApplicationID("PREF_CENTER_TYPE");
    static final String PREF_ACCESS_TOKEN = concatApplicationID("PREF_ACCESS_TOKEN");
    /**
     * Public, unlike the keys above, so code outside the common package can use them.
     */
    public static final String PREF_KEY_INPUT_TYPE = "PREF_KEY_INPUT_TYPE";
    public static final String PREF_KEY_BLUETOOTH_DEVICE = "PREF_KEY_BLUETOOTH_DEVICE";



    //End shared Preferences Constants

    //Start Intent constants

    public static final String INTENT_UPDATE = "INTENT_UPDATE";
    //End Intent constants
    static final int TYPE_NURSERY = 1;
    static final int TYPE_SCHOOL = 4;
    public static final int USERMODE_ADMIN = 1;
    public static final int USERMODE_EMPLOYEE = 2;
    /**
     * Error is -1, so it cannot collide with the in value (1) or the out value (0).
     */
    public static final int EMPLOYEE_STATUS_IN = 1;
    public static final int EMPLOYEE_STATUS_OUT = 0;
    public static final int EMPLOYEE_STATUS_ERROR = -1;
    public static final String INPUT_TYPE_NFC = "1";
    public static final String INPUT_TYPE_FP = "4";
    public static final String INTENT_KEY_EMPLOYEEID = "INTENT_KEY_EMPLOYEEID";
    public static final String INTENT_KEY_EMPLOYEENAME = "INTENT_KEY_EMPLOYEENAME";
    /**
     * Resolves to "com.zenmevan.icareclock.ACTION_EMPLOYEESTATUS", which scopes the action name to
     * this app.
     */
    public static final String ACTION_EMPLOYEESTATUS = concatApplicationID("ACTION_EMPLOYEESTATUS");
    public static final String ACTION_CONNECTION_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";
    public static final String HEADER_CENTERID = "centerid";
    public static final String HEADER_AUTHORIZATION = "Authorization";



    //End Request Constants


    public static final String URL_AUTHENTICATION = "mobile/authenticate/centerUser";
    public static final String URL_GETEMPLOYEEDATA = "EmployeeInOutData";
    public static final String URL_POSTEMPLOYEEINOUT = "EmployeeInOut";
    /**
     * The brace-marked {centerID} segment is to be replaced by a center id; the other paths have
     * no such segment.
     */
    public static final String URL_CENTER_DATA = "center/data/{centerID}";
    public static final String URL_APP_UPDATE = "mobile/appUpdate";
    public static final String URL_EMPLOYEES_FP_DATA = "EmployeeFingerPrint";




    /**
     * Not final, unlike the endpoint paths above, so any code can reassign these Firebase paths.
     */
    public static String URL_FIREBASE = "https://YOUR_FIREBASE_PROJECT.firebaseio.com/";
    public static String URL_FIREBASE_APP = "iCareClock/";
    public static String URL_FIREBASE_ACTION_LOG = "ActionLog/";


    /**
     * Joins the application id and the key with a dot under Locale.ENGLISH, so "PREF_USER_ID"
     * becomes "com.zenmevan.icareclock.PREF_USER_ID". The fixed locale keeps the result
     * independent of the device language.
     */
    private static String concatApplicationID(String key) {
        return String.format(Locale.ENGLISH, "%s.%s", BuildConfig.APPLICATION_ID, key);
    }


    public enum NFC_READER_STATUS {
        NOT_AVAILABLE,
        ENABLED,
        DISABLED
    }

    public enum BLUETOOTH_READER_STATUS {
        NOT_AVAILABLE,
        NOT_CONNECTED,
        CONNECTED,
        LISTENING
    }

    public static enum STATUS_UPDATE_ERROR {
        ERROR_TIME_CONFLICT,
        ERROR_UPDATE_FAILED,
    }
}
