/*
 * Static state shared across the app: the latest received and sent byte counts and two parallel
 * lists, padded with 300 zeros by startRecording and kept at that length by Myds.recordSample.
 */
package com.vellalor.internet.speed.meter.traffic;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class SpeedHistory {
    public static List<Long> rxHistory = new ArrayList<>();
    public static long lastRxSpeed = 0;
    public static boolean recording = false;
    public static List<Long> txHistory = new ArrayList<>();
    public static long lastTxSpeed = 0;

    public static void startRecording() {
        Log.e("Speed","Meter");
        recording = true;
        for (int i = 0; i < 300; i++) {
            rxHistory.add(0L);
            txHistory.add(0L);
        }
    }

}
