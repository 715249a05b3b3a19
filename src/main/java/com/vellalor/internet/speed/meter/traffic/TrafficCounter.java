/*
 * Turns the device-wide TrafficStats byte counters into per-call differences: each call returns
 * received then sent bytes since the previous call and stores the new totals in static fields, so
 * all callers share one baseline.
 */
package com.vellalor.internet.speed.meter.traffic;

import android.net.TrafficStats;

import java.util.ArrayList;
import java.util.List;

public class TrafficCounter {
    static long lastRxTotal = 0;
    static long rxBaseline = 0;
    static long lastTxTotal = 0;
    static long txBaseline = 0;

    public static List<Long> sampleDeltas() {
        long nowRx, nowTx;
        List<Long> deltas = new ArrayList<>();

        // A zero last total means no reading yet; the first call takes one as its baseline, so it
        // returns about 0.
        if(lastRxTotal == 0) {
            lastRxTotal = TrafficStats.getTotalRxBytes();
        }
        if(lastTxTotal == 0) {
            lastTxTotal = TrafficStats.getTotalTxBytes();
        }

        nowRx = TrafficStats.getTotalRxBytes() - lastRxTotal;
        nowTx = TrafficStats.getTotalTxBytes() - lastTxTotal;
        // Adding the delta back gives the reading just taken: last 1000, current 1500 gives delta
        // 500 and a new last of 1500.
        lastRxTotal = (nowRx + lastRxTotal);
        lastTxTotal = (nowTx + lastTxTotal);
        deltas.add(nowRx);
        deltas.add(nowTx);

        return deltas;
    }
}
