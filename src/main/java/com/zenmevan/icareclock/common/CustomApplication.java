/*
 * When the app process starts, gives Firebase the Android context, then builds the shared
 * preference accessor and saves the UTC minute offset and a device id.
 */
package com.zenmevan.icareclock.common;

import android.app.Application;

import com.zenmevan.icareclock.beans.CenterInfoBean;
import com.zenmevan.icareclock.utils.GeneralUtils;
import com.firebase.client.Firebase;


public class CustomApplication extends Application {

    public PreferenceAccess preferenceAccess;
    public CenterInfoBean centerInfo;


    @Override
    public void onCreate() {
        super.onCreate();
        Firebase.setAndroidContext(this);

        preferenceAccess = new PreferenceAccess(getApplicationContext());
        // Written on every launch, so the stored value follows the device's current offset.
        preferenceAccess.setUTCMinutesDiff(GeneralUtils.getUTCMinutesOffset());
        preferenceAccess.setDeviceUniqueID();


    }
}
