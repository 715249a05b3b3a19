/*
 * Exercises the Myds meter service under Robolectric with faked traffic counters and a faked
 * active network. It checks the foreground notification the service posts, the per-day totals it
 * keeps in "todaydata", the day archive in "monthdata" and the shared SpeedHistory. Before each
 * test, setUp turns the "mode" flag on, makes Wi-Fi active and sets the counters' starting totals.
 * Most tests call Myds' sampling methods directly on a created service instead of waiting for its
 * background loop, and feed sets up the byte step that the next sample reads.
 */
package com.vellalor.internet.speed.meter.myS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.preference.PreferenceManager;

import com.vellalor.internet.speed.meter.R;
import com.vellalor.internet.speed.meter.prefs.Prefs;
import com.vellalor.internet.speed.meter.traffic.SpeedHistory;
import com.vellalor.internet.speed.meter.traffic.TrafficCounter;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTrafficStats;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class MydsTest {

    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * These are the per-day totals Myds updates; they are read back after samples to check which
     * total grew.
     */
    private SharedPreferences today;

    @Before
    public void setUp() {
        // With the flag off, Myds stops its foreground notification (see
        // flagOffDropsTheNotification), so the other tests would find no notification to check.
        Prefs.saveBoolean(context, "mode", true);
        network(ConnectivityManager.TYPE_WIFI);
        ShadowTrafficStats.setTotalRxBytes(100000);
        ShadowTrafficStats.setTotalTxBytes(50000);
        today = context.getSharedPreferences("todaydata", 0);
    }

    /** Makes the given network type the active one; -1 for none. */
    private void network(int type) {
        // A null active network makes NetworkState report "No connection".
        NetworkInfo info = null;
        if (type >= 0) {
            info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
            // The name is quoted, and NetworkState strips the quotes, so titles show HomeNet.
            shadowOf(info).setExtraInfo("\"HomeNet\"");
        }
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }

    /** Moves the counters on by these bytes from a sample taken now, so the next sample reads them. */
    private void feed(int rx, int tx) {
        TrafficCounter.sampleDeltas();
        ShadowTrafficStats.setTotalRxBytes((int) TrafficStats.getTotalRxBytes() + rx);
        ShadowTrafficStats.setTotalTxBytes((int) TrafficStats.getTotalTxBytes() + tx);
    }

    private static String title(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    @Test
    public void sampleOnWifiShowsSpeedAndAddsToTodaysWifiTotal() throws Exception {
        ServiceController<Myds> controller = Robolectric.buildService(Myds.class).create().startCommand(0, 1);
        Myds myds = controller.get();
        try {
            // The sampling loop ends only when its thread is renamed.
            myds.notificationThread.setName("ended");
            // Joining waits until the loop has stopped, so the only sample taken afterwards is the
            // one the second start command triggers, and the byte step is read exactly once.
            myds.notificationThread.join();
            long wifiBefore = today.getLong("WIFI_DATA_hm", 0);

            // 2048 received plus 1024 sent bytes beyond the setUp totals make 3072 bytes, shown as
            // 3 KB/s and added in full to the Wi-Fi total.
            ShadowTrafficStats.setTotalRxBytes(100000 + 2048);
            ShadowTrafficStats.setTotalTxBytes(50000 + 1024);
            controller.startCommand(0, 2);

            Notification notification = shadowOf(myds).getLastForegroundNotification();
            assertEquals("Speed: 3 KB/s WiFi HomeNet", title(notification));
            // The day's totals are still only a few kilobytes, so both show 0MB.
            assertEquals("Wifi: 0MB   Mobile: 0MB", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            assertEquals(wifiBefore + 3072, today.getLong("WIFI_DATA_hm", 0));
            assertEquals(0, today.getLong("MOBILE_DATA_hm", 0));
        } finally {
            controller.destroy();
        }
    }

    @Test
    public void destroyEndsTheSamplingLoop() throws Exception {
        ServiceController<Myds> controller = Robolectric.buildService(Myds.class).create().startCommand(0, 1);
        Thread loop = controller.get().notificationThread;
        controller.destroy();
        // The wait is bounded: if destroy does not end the loop, the thread is still alive after 5
        // seconds and the test fails instead of hanging.
        loop.join(5000);
        assertFalse(loop.isAlive());
    }

    @Test
    public void speedStepsPickUnitAndSmallIcon() {
        Myds myds = Robolectric.buildService(Myds.class).create().get();
        // Speeds are in bytes per second: below 1024 they show as B/s, below 1024 KB/s as KB/s,
        // and above that as MB/s with up to two decimals. For example, 1023000 / 1024 is 999.02
        // and prints as 999 KB/s, 1625293 / 1048576 is 1.55, and 200000000 / 1048576 is 190.73.
        long[] speeds = {1023, 5120, 1023000, 1625293, 20971520, 200000000};
        String[] titles = {"1023 B/s", "5 KB/s", "999 KB/s", "1.55 MB/s", "20 MB/s", "190.73 MB/s"};
        // These are the expected small icons for each speed, compared as resource ids.
        int[] icons = {R.drawable.wkb000, 2130837666 + 5, R.drawable.wmb010, 2130838656 + 16, 2130838746 + 20,
                R.drawable.wmb190};
        for (int i = 0; i < speeds.length; i++) {
            myds.updateNotification(speeds[i]);
            Notification notification = shadowOf(myds).getLastForegroundNotification();
            // Every title ends with the Wi-Fi network from setUp.
            assertEquals("Speed: " + titles[i] + " WiFi HomeNet", title(notification));
            assertEquals(icons[i], notification.icon);
        }
    }

    @Test
    public void colourIndexPicksTheColourAndAStoredColourOverridesIt() {
        Myds myds = Robolectric.buildService(Myds.class).create().get();
        // With nothing stored, the colour index is 0.
        myds.updateNotification(0);
        assertEquals(Color.parseColor("#ff0624ed"), shadowOf(myds).getLastForegroundNotification().color);

        // Index 4, stored under the key "0" through Prefs, picks another colour.
        Prefs.saveInt(context, "0", 4);
        myds.updateNotification(0);
        assertEquals(Color.parseColor("#2196f3"), shadowOf(myds).getLastForegroundNotification().color);

        // A "color" value in the default shared preferences wins over the index.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("color", Color.GREEN).commit();
        myds.updateNotification(0);
        assertEquals(Color.GREEN, shadowOf(myds).getLastForegroundNotification().color);
    }

    @Test
    public void flagOffDropsTheNotification() {
        Myds myds = Robolectric.buildService(Myds.class).create().get();
        myds.updateNotification(0);
        // With the flag now off, the next update stops the foreground notification instead of
        // posting one.
        Prefs.saveBoolean(context, "mode", false);
        myds.updateNotification(0);
        assertTrue(shadowOf(myds).isForegroundStopped());
    }

    @Test
    public void newDayArchivesTheOldDayAndStartsAfresh() throws Exception {
        Myds myds = Robolectric.buildService(Myds.class).create().get();
        // An old today_date marks the stored totals as belonging to a previous day.
        today.edit().putString("today_date", "Jan-01-2000").putLong("WIFI_DATA_hm", 500).putLong("MOBILE_DATA_hm", 70).commit();

        // 1000 bytes are fed, yet the new day's Wi-Fi total is asserted to be 0: the day change
        // archives the old totals and resets the day rather than adding this sample.
        feed(1000, 0);
        myds.saveDailyUsage();

        // The old day lands in "monthdata" under its own date key, with its totals in the JSON
        // shape that MainActivity lists.
        JSONObject archived = new JSONObject(context.getSharedPreferences("monthdata", 0).getString("Jan-01-2000", null));
        assertEquals(500, archived.getLong("WIFI_DATA_hm"));
        assertEquals(70, archived.getLong("MOBILE_DATA_hm"));
        assertEquals(new SimpleDateFormat("MMM-dd-yyyy").format(new Date()), today.getString("today_date", null));
        assertEquals(0, today.getLong("WIFI_DATA_hm", 0));
    }

    @Test
    public void mobileSamplesAddToMobileAndNoConnectionToNeither() {
        Myds myds = Robolectric.buildService(Myds.class).create().get();
        // Today's date is stored first, so saveDailyUsage adds to the day instead of archiving it.
        today.edit().putString("today_date", new SimpleDateFormat("MMM-dd-yyyy").format(new Date())).commit();

        network(ConnectivityManager.TYPE_MOBILE);
        // 3000 + 1096 = 4096 bytes, shown as 4 KB/s and added entirely to the mobile total; the
        // title reads just Mobile because no subtype name is appended.
        feed(3000, 1096);
        myds.saveDailyUsage();
        assertEquals("Speed: 4 KB/s Mobile", title(shadowOf(myds).getLastForegroundNotification()));
        assertEquals(4096, today.getLong("MOBILE_DATA_hm", 0));
        assertEquals(0, today.getLong("WIFI_DATA_hm", 0));

        network(-1);
        // With no network, the speed is still measured and shown, but neither total changes.
        feed(3000, 1096);
        myds.saveDailyUsage();
        assertEquals("Speed: 4 KB/s No connection", title(shadowOf(myds).getLastForegroundNotification()));
        assertEquals(4096, today.getLong("MOBILE_DATA_hm", 0));
        assertEquals(0, today.getLong("WIFI_DATA_hm", 0));
    }

    @Test
    public void historyKeepsTheLatest300Samples() {
        Myds myds = Robolectric.buildService(Myds.class).create().get();
        // SpeedHistory is static and may already be recording from an earlier test, so recording
        // is started only if it isn't already.
        if (!SpeedHistory.recording) {
            SpeedHistory.startRecording();
        }
        // One sample after recording starts still leaves both lists at exactly 300 entries, with
        // this sample last.
        myds.recordSample(7L, 9L);

        assertEquals(300, SpeedHistory.rxHistory.size());
        assertEquals(300, SpeedHistory.txHistory.size());
        assertEquals(Long.valueOf(7), SpeedHistory.rxHistory.get(299));
        assertEquals(Long.valueOf(9), SpeedHistory.txHistory.get(299));
    }
}
