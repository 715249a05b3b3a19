/*
 * Reads and writes int and boolean settings in one named preferences file opened with
 * MODE_MULTI_PROCESS; it holds the values the receiver and service read, such as the "mode" flag
 * and the color id.
 */
package com.vellalor.internet.speed.meter.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class Prefs {
    private static final String SHARED_PREFS_FILE = "InternetSpeedMeter";

    /**
     * Writes use apply, so they reach memory at once and disk asynchronously; a get right after
     * sees the new value.
     */
    public static void saveInt(Context context, String key, int value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SHARED_PREFS_FILE,Context.MODE_MULTI_PROCESS).edit();
        editor.putInt(key, value);
        editor.apply();
    }
    public static void saveBoolean(Context context,String key, boolean value){
        SharedPreferences.Editor editor = context.getSharedPreferences(SHARED_PREFS_FILE,Context.MODE_MULTI_PROCESS).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }
    public static int getInt(Context context, String key, int defValue) {
        SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFS_FILE,Context.MODE_MULTI_PROCESS);
        return prefs.getInt(key, defValue);
    }
    public static boolean getBoolean(Context context,String key, boolean defValue){
        SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFS_FILE,Context.MODE_MULTI_PROCESS);
        return prefs.getBoolean(key, defValue);

    }
}
