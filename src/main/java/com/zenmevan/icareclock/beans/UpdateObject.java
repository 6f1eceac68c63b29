/*
 * Firebase record of a device id and a lastSaved map. The map's timestamp entry holds
 * ServerValue.TIMESTAMP, which the Firebase server replaces with its own time when the record is
 * written.
 */
package com.zenmevan.icareclock.beans;

import com.firebase.client.ServerValue;

import java.util.HashMap;

public class UpdateObject {

    private String deviceUniqueID;
    private HashMap<String, Object> lastSaved;

    public UpdateObject() {
        // Default constructor required for Firebase deserialization
    }

    public UpdateObject(String deviceUniqueID ) {
        this.deviceUniqueID = deviceUniqueID;
        // Built fresh for each instance, so every write asks the server for a new time.
        HashMap<String, Object> timestampJoined = new HashMap<>();
        timestampJoined.put("timestamp", ServerValue.TIMESTAMP);
        lastSaved=timestampJoined;
    }


    public String getDeviceUniqueID() {
        return deviceUniqueID;
    }


    public HashMap<String, Object> getlastSaved() {
        return lastSaved;
    }



}
