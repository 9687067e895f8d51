/*
 * Gives the app one device UUID that stays the same across launches. The first constructor call in
 * a process reads the stored id from private preferences, or generates a random one and saves it.
 * The value is then held in a static field, so every instance returns the same UUID.
 */
package com.fendelor.qthao.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * 设备的UUID：第一次生成后保存在SharedPreferences中
 */
public class DeviceUuidFactory {
    private static final String PREFS_FILE = "device_id";
    private static final String PREFS_DEVICE_ID = "device_id";
    /**
     * The field is static, so it is shared by all instances and stays null until the first
     * constructor call.
     */
    private static UUID uuid;

    public DeviceUuidFactory(Context context) {
        if (uuid == null) {
            synchronized (DeviceUuidFactory.class) {
                // The second check inside the lock stops two threads that both saw null from
                // generating and saving two different ids.
                if (uuid == null) {
                    SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
                    String id = prefs.getString(PREFS_DEVICE_ID, null);
                    if (id != null) {
                        uuid = UUID.fromString(id);
                    } else {
                        uuid = UUID.randomUUID();
                        // commit writes synchronously, so the new id is on disk before the
                        // constructor returns.
                        prefs.edit().putString(PREFS_DEVICE_ID, uuid.toString()).commit();
                    }
                }
            }
        }
    }

    public UUID getDeviceUuid() {
        return uuid;
    }
}
