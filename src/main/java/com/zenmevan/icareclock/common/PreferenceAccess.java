/*
 * Wraps the app's default SharedPreferences as typed getters and setters for login data, center
 * details, version info, clock offset, device id and input settings. Each setter opens an editor
 * and commits with apply, which updates memory at once and writes to disk in the background.
 * Getters return a fixed fallback when a key is absent: an empty string, -1, null or a computed
 * default. Version info is stored as a Gson JSON string. The base URL's fallback depends on the
 * stored center type.
 */
package com.zenmevan.icareclock.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zenmevan.icareclock.BuildConfig;
import com.zenmevan.icareclock.beans.CenterInfoBean;
import com.zenmevan.icareclock.beans.CredentialsObject;
import com.zenmevan.icareclock.beans.UserDataBean;
import com.zenmevan.icareclock.beans.VersionBean;
import com.zenmevan.icareclock.utils.GeneralUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.UUID;

public class PreferenceAccess {
    /**
     * Static, so each new instance replaces the handle used by all instances; they all point at
     * the same default preferences file.
     */
    private static SharedPreferences preferences;
    private Gson gson;

    public PreferenceAccess(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        gson = new Gson();
    }

    /**
     * Removes center details, academic year, user mode and stored credentials only. User ID, API
     * address, center type, access token, version info, UTC offset, device UUID, input type and
     * Bluetooth device all survive logout.
     */
    public void clearPreference() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(ConstantValues.PREF_CENTERID);
        editor.remove(ConstantValues.PREF_CENTERNAME);
        editor.remove(ConstantValues.PREF_ACADEMIC_YEAR);
        editor.remove(ConstantValues.PREF_ACADEMIC_YEAR_ID);
        editor.remove(ConstantValues.PREF_CENTERLOGO);
        editor.remove(ConstantValues.PREF_LANDLINE);
        editor.remove(ConstantValues.PREF_USERMODE);
        editor.remove(ConstantValues.PREF_USER_PASSWORD);
        editor.remove(ConstantValues.PREF_USER_NAME);
        editor.apply();
    }

    public void clearNewVersion() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(ConstantValues.PREF_VERSIONINFO);
        editor.apply();
    }

    public void setNewVersionInfo(VersionBean versionInfo) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(ConstantValues.PREF_VERSIONINFO, gson.toJson(versionInfo));
        editor.apply();
    }

    /**
     * Returns null when no version was saved, or after clearNewVersion. Otherwise the stored JSON
     * is parsed back into a VersionBean.
     */
    public VersionBean getNewVersionInfo() {
        VersionBean object = null;
        if (preferences.contains(ConstantValues.PREF_VERSIONINFO)) {
            String json = preferences.getString(ConstantValues.PREF_VERSIONINFO, "");
            java.lang.reflect.Type type = new TypeToken<VersionBean>(){}.getType();
            object = gson.fromJson(json, type);
        }
        return object;
    }

    /**
     * Writes the five fields from an authentication response in one apply. A null string field is
     * passed to putString as-is.
     */
    public void setUserData(UserDataBean data) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(ConstantValues.PREF_USER_ID, data.userID);
        editor.putString(ConstantValues.PREF_CENTERID, data.centerID);
        editor.putString(ConstantValues.PREF_API_ADDRESS, data.baseUrl);
        editor.putInt(ConstantValues.PREF_CENTER_TYPE, data.centerType);
        editor.putString(ConstantValues.PREF_ACCESS_TOKEN, data.accessToken);
        editor.apply();
    }

    public void setUserCredentials(CredentialsObject data) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(ConstantValues.PREF_USER_NAME, data.username);
        editor.putString(ConstantValues.PREF_USER_PASSWORD, data.userPassword);
        editor.apply();
    }

    /**
     * The fallback is worked out on each call. With nothing stored, the center type defaults to
     * nursery, so the URL falls back to BASE_NURSERY_URL.
     */
    public String getBaseUrl() {
        return preferences.getString(ConstantValues.PREF_API_ADDRESS, getDefaultApiUrl());
    }

    public void setBaseUrl(String baseUrl) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(ConstantValues.PREF_API_ADDRESS, baseUrl);
        editor.apply();
    }

    private String getDefaultApiUrl() {
        return getCenterType() == ConstantValues.TYPE_SCHOOL ? BuildConfig.BASE_SCHOOL_URL
                : BuildConfig.BASE_NURSERY_URL;
    }

    public int getCenterType() {
        return preferences.getInt(ConstantValues.PREF_CENTER_TYPE, ConstantValues.TYPE_NURSERY);
    }

    public void setCenterType(int centerType) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(ConstantValues.PREF_CENTER_TYPE, centerType);
        editor.apply();
    }

    /**
     * Null, not an empty string, when no token has been stored.
     */
    public String getAccessToken() {
        return preferences.getString(ConstantValues.PREF_ACCESS_TOKEN, null);
    }

    public void setAccessToken(String accessToken) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(ConstantValues.PREF_ACCESS_TOKEN, accessToken);
        editor.apply();
    }

    public String getUsername() {
        return preferences.getString(ConstantValues.PREF_USER_NAME, "");
    }

    public void setUsername(String username) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(ConstantValues.PREF_USER_NAME, username);
        editor.apply();
    }

    public String getUserPassword() {
        return preferences.getString(ConstantValues.PREF_USER_PASSWORD, "");
    }

    public void setUserPassword(String userPassword) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(ConstantValues.PREF_USER_PASSWORD, userPassword);
        editor.apply();
    }

    /**
     * Writes center details. The academic year pair is written only when both ID and title are
     * non-null. If either is null, both keys are removed so no stale year from an earlier center
     * remains.
     */
    public void setCenterData(CenterInfoBean data) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(ConstantValues.PREF_CENTERID, data.centerID);
        editor.putString(ConstantValues.PREF_CENTERLOGO, data.centerLogo);
        editor.putString(ConstantValues.PREF_CENTERNAME, data.centerName);
        editor.putString(ConstantValues.PREF_LANDLINE, data.centerLandLine);
        if (data.activeAcademicYearID != null && data.activeAcademicYearTitle != null) {
            // activeAcademicYearID is compared with null above, so it is a boxed value. It is
            // unboxed here only after that check.
            editor.putInt(ConstantValues.PREF_ACADEMIC_YEAR_ID, data.activeAcademicYearID);
            editor.putString(ConstantValues.PREF_ACADEMIC_YEAR, data.activeAcademicYearTitle);
        } else {
            editor.remove(ConstantValues.PREF_ACADEMIC_YEAR);
            editor.remove(ConstantValues.PREF_ACADEMIC_YEAR_ID);
        }

        editor.apply();
    }

    public String getCenterID() {
        return preferences.getString(ConstantValues.PREF_CENTERID, "");
    }

    public void setCenterID(String data) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(ConstantValues.PREF_CENTERID, data);
        editor.apply();
    }

    /**
     * -1 means no user mode has been stored, or it was cleared by clearPreference.
     */
    public int getUserMode() {
        return preferences.getInt(ConstantValues.PREF_USERMODE, -1);
    }

    public void setUserMode(int mode) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(ConstantValues.PREF_USERMODE, mode);
        editor.apply();
    }

    public String getCenterLandLine() {
        return preferences.getString(ConstantValues.PREF_LANDLINE, "");
    }

    public void setCenterLandLine(String data) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(ConstantValues.PREF_LANDLINE, data);
        editor.apply();
    }

    public String getCenterLogo() {
        return preferences.getString(ConstantValues.PREF_CENTERLOGO, "");
    }

    public void setCenterLogo(String data) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(ConstantValues.PREF_CENTERLOGO, data);
        editor.apply();
    }

    public String getCenterName() {
        return preferences.getString(ConstantValues.PREF_CENTERNAME, "");
    }

    public void setCenterName(String data) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(ConstantValues.PREF_CENTERNAME, data);
        editor.apply();
    }

    public String getCenterAcademicYear() {
        return preferences.getString(ConstantValues.PREF_ACADEMIC_YEAR, "");
    }

    /**
     * -1 when no academic year is stored, matching the removal in setCenterData.
     */
    public int getCenterAcademicYearID() {
        return preferences.getInt(ConstantValues.PREF_ACADEMIC_YEAR_ID, -1);
    }

    /**
     * With no stored value, the device's current offset from GeneralUtils is returned on each call
     * and is not saved.
     */
    public int getUTCMinutesDiff() {
        return preferences.getInt(ConstantValues.PREF_UTCMINUTESDIFF, GeneralUtils.getUTCMinutesOffset());
    }

    public void setUTCMinutesDiff(int diff) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(ConstantValues.PREF_UTCMINUTESDIFF, diff);
        editor.apply();
    }

    /**
     * Creates a random UUID only when none exists, so repeated calls keep the first ID. Before the
     * first call, getDeviceUniqueID returns an empty string.
     */
    public void setDeviceUniqueID() {
        if (!preferences.contains(ConstantValues.PREF_DEVICE_UUID)) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(ConstantValues.PREF_DEVICE_UUID, UUID.randomUUID().toString());
            editor.apply();
        }
    }

    public String getDeviceUniqueID() {
        return preferences.getString(ConstantValues.PREF_DEVICE_UUID, "");
    }

    /**
     * NFC is the input type until another is saved.
     */
    public String getInputType() {
        return preferences.getString(ConstantValues.PREF_KEY_INPUT_TYPE, ConstantValues.INPUT_TYPE_NFC);
    }

    public void setInputType(String inputType) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(ConstantValues.PREF_KEY_INPUT_TYPE, inputType);
        editor.apply();
    }

    /**
     * Null when no device has been remembered.
     */
    public String getLastConnectedBluetoothDevice() {
        return preferences.getString(ConstantValues.PREF_KEY_BLUETOOTH_DEVICE, null);
    }

    public void setLastConnectedBluetoothDevice(String data) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(ConstantValues.PREF_KEY_BLUETOOTH_DEVICE, data);
        editor.apply();
    }
}
