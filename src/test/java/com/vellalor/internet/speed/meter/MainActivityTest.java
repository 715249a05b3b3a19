/*
 * Drives MainActivity under Robolectric against days written straight into the "monthdata"
 * preferences, and checks the rows the list lays out and what the meter switch stores and starts.
 * Each test seeds preferences before building the activity, because onCreate reads the archive and
 * the "mode" flag only once, when it runs.
 */
package com.vellalor.internet.speed.meter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.vellalor.internet.speed.meter.myS.Myds;
import com.vellalor.internet.speed.meter.prefs.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Stores one archived day as the JSON object MainActivity parses; commit writes synchronously,
     * so the activity built next already sees the day.
     */
    private void archive(String day, long wifi, long mobile) {
        context.getSharedPreferences("monthdata", 0).edit()
                .putString(day, "{\"WIFI_DATA_hm\":" + wifi + ",\"MOBILE_DATA_hm\":" + mobile + "}").commit();
    }

    /**
     * Reads one column of a laid-out row; the row index follows the list's newest-first order, not
     * the order in which the days were archived.
     */
    private static String column(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void showsArchivedDaysAndSwitchRunsTheMeter() {
        // 3145728 bytes is exactly 3 MB and 1048576 exactly 1 MB, so formatBytes prints whole
        // numbers with no decimals, and the total is 4MB.
        archive("Dec-10-2026", 3145728, 1048576);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        RecyclerView list = (RecyclerView) activity.findViewById(R.id.usage_list);
        assertEquals(1, list.getChildCount());
        assertEquals("Dec-10-2026", column(list, 0, R.id.id_date));
        assertEquals("3MB", column(list, 0, R.id.id_wifi));
        assertEquals("1MB", column(list, 0, R.id.mobile));
        assertEquals("4MB", column(list, 0, R.id.total));

        Switch meterSwitch = (Switch) activity.findViewById(R.id.meter_switch);
        // No flag is stored, so the switch starts unchecked, the listener never fires and no
        // service has been started yet.
        assertFalse(meterSwitch.isChecked());
        assertNull(shadowOf(activity).getNextStartedService());
        // Each click flips the switch and runs the listener: the first stores true and starts
        // Myds, the second stores false and starts nothing, leaving Myds to drop its notification
        // on its own.
        meterSwitch.performClick();
        assertTrue(Prefs.getBoolean(context, "mode", false));
        assertEquals(Myds.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        meterSwitch.performClick();
        assertFalse(Prefs.getBoolean(context, "mode", true));
        assertNull(shadowOf(activity).getNextStartedService());
    }

    @Test
    public void storedFlagStartsTheMeterAtLaunch() {
        // With the flag stored, onCreate's setChecked(true) changes the switch from unchecked,
        // which fires the listener and starts Myds without any click.
        Prefs.saveBoolean(context, "mode", true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(((Switch) activity.findViewById(R.id.meter_switch)).isChecked());
        assertEquals(Myds.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void daysAreNewestFirstByDateAndLargeAmountsShowInGb() {
        // Days are archived out of date order; text order would put Dec first, but the list sorts
        // by parsed date, so Jan-02-2027 comes first.
        archive("Nov-30-2026", 1610612736L, 0);
        archive("Jan-02-2027", 0, 0);
        archive("Dec-01-2026", 524288000L, 1073741824L);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        RecyclerView list = (RecyclerView) activity.findViewById(R.id.usage_list);
        assertEquals("Jan-02-2027", column(list, 0, R.id.id_date));
        assertEquals("Dec-01-2026", column(list, 1, R.id.id_date));
        // For Dec-01-2026, 524288000 bytes is 500 MB; 1073741824 bytes is 1024 MB, not below 1024,
        // so it shows as 1GB; the total of 1524 MB is 1.488 GB and rounds to 1.49GB.
        assertEquals("500MB", column(list, 1, R.id.id_wifi));
        assertEquals("1GB", column(list, 1, R.id.mobile));
        assertEquals("1.49GB", column(list, 1, R.id.total));
        assertEquals("Nov-30-2026", column(list, 2, R.id.id_date));
        // 1610612736 bytes is 1536 MB, which is 1.5 GB.
        assertEquals("1.5GB", column(list, 2, R.id.id_wifi));
    }
}
