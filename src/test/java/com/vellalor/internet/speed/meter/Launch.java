package com.vellalor.internet.speed.meter;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.vellalor.internet.speed.meter.prefs.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileReader;
import java.util.Properties;

/**
 * The app's start under Robolectric (not part of the test run): stores the "mode" flag given as
 * -Dmode and the days of the properties file given as -Dmonthdata (day=JSON, as Myds archives
 * them), launches MainActivity as the launcher would and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Absent -Dmode reads as false, so any flag left in storage is overwritten on every run.
        Prefs.saveBoolean(context, "mode", Boolean.getBoolean("mode"));
        if (System.getProperty("monthdata") != null) {
            Properties days = new Properties();
            // Each key is a day as Myds names it, e.g. Dec-10-2026, with that day's JSON as its
            // value.
            days.load(new FileReader(System.getProperty("monthdata")));
            SharedPreferences.Editor monthdata = context.getSharedPreferences("monthdata", 0).edit();
            for (String day : days.stringPropertyNames()) {
                monthdata.putString(day, days.getProperty(day));
            }
            // apply updates the in-memory preferences at once, so the activity built next already
            // sees these days.
            monthdata.apply();
        }

        // setup runs the activity through resume and makes it visible, so the list lays out its
        // rows.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Switch meterSwitch = (Switch) activity.findViewById(R.id.meter_switch);
        System.out.println("[" + (meterSwitch.isChecked() ? "on" : "off") + "] " + meterSwitch.getText());
        System.out.println("date | wifi | mobile | total");
        RecyclerView usageList = (RecyclerView) activity.findViewById(R.id.usage_list);
        // Only rows laid out on screen are children, so days beyond the visible area are not
        // printed.
        for (int i = 0; i < usageList.getChildCount(); i++) {
            View row = usageList.getChildAt(i);
            System.out.println(text(row, R.id.id_date) + " | " + text(row, R.id.id_wifi) + " | "
                    + text(row, R.id.mobile) + " | " + text(row, R.id.total));
        }
    }

    private static CharSequence text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText();
    }
}
