package com.vellalor.internet.speed.meter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.vellalor.internet.speed.meter.adapter.UsageAdapter;
import com.vellalor.internet.speed.meter.myS.Myds;
import com.vellalor.internet.speed.meter.prefs.Prefs;
import com.vellalor.internet.speed.meter.traffic.Labels;

import org.json.JSONObject;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The meter switch and the days Myds archived in "monthdata", newest first.
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Switch meterSwitch = (Switch) findViewById(R.id.meter_switch);
        // Attached before the stored state is applied below, so checking the switch from a stored
        // "on" already reaches this listener.
        meterSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                // Turned off, Myds drops its notification itself on its next sample.
                Prefs.saveBoolean(MainActivity.this, "mode", isChecked);
                if (isChecked) {
                    startService(new Intent(MainActivity.this, Myds.class));
                }
            }
        });
        // A stored "on" checks the switch, so the listener starts Myds as ReStart does.
        meterSwitch.setChecked(Prefs.getBoolean(this, "mode", false));

        RecyclerView usageList = (RecyclerView) findViewById(R.id.usage_list);
        usageList.setLayoutManager(new LinearLayoutManager(this));
        usageList.setAdapter(new UsageAdapter(this, archivedDays()));
    }

    /**
     * One row per archived day: date, mobile, Wi-Fi + mobile, Wi-Fi.
     */
    List<Labels> archivedDays() {
        // Myds keys each day with this format.
        DateFormat dateFormat = new SimpleDateFormat("MMM-dd-yyyy");
        // Keyed by parsed date so rows sort by calendar, not by text: as strings "Dec-01-2026" <
        // "Jan-02-2027" < "Nov-30-2026". Two keys parsing to the same date keep only the later
        // one.
        TreeMap<Date, Labels> days = new TreeMap<>();
        for (Map.Entry<String, ?> day : getSharedPreferences("monthdata", MODE_PRIVATE).getAll().entrySet()) {
            try {
                // A value that is not a String, lacks either field, or has an unparsable key
                // throws before put, so that day is skipped and the rest still show.
                JSONObject usage = new JSONObject((String) day.getValue());
                long wifi = usage.getLong("WIFI_DATA_hm");
                long mobile = usage.getLong("MOBILE_DATA_hm");
                Labels row = new Labels();
                row.date = day.getKey();
                row.mobile = formatBytes(mobile);
                row.total = formatBytes(wifi + mobile);
                row.wifi = formatBytes(wifi);
                days.put(dateFormat.parse(day.getKey()), row);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new ArrayList<>(days.descendingMap().values());
    }

    /**
     * MB below 1024 MB, else GB, as Myds shows today's totals.
     */
    static String formatBytes(long bytes) {
        DecimalFormat format = new DecimalFormat("#.##");
        // 1073741824 bytes is 1024 MB, so "1GB"; 1610612736 is 1536 MB, so "1.5GB", since "#.##"
        // drops trailing zeros.
        double mb = bytes / (1024.0 * 1024.0);
        return mb < 1024 ? format.format(mb) + "MB" : format.format(mb / 1024) + "GB";
    }
}
