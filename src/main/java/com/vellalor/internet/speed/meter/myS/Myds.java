/*
 * Runs a started service that samples device-wide received and sent byte counts, shows the latest
 * interval as a speed in a notification, and adds it to per-day Wi-Fi and mobile totals.
 * onStartCommand seeds today's date, takes one sample and, on first start, launches a background
 * thread whose loop calls saveDailyUsage roughly every second until onDestroy renames that thread.
 * Each saveDailyUsage call pulls deltas from TrafficCounter, feeds SpeedHistory through
 * recordSample, rebuilds the notification and updates the "todaydata" preferences, archiving a
 * finished day into "monthdata". The static running flag decides whether a loop starts, and the
 * "mode" preference decides whether the service stays in the foreground.
 */
package com.vellalor.internet.speed.meter.myS;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;

import com.vellalor.internet.speed.meter.MainActivity;
import com.vellalor.internet.speed.meter.R;
import com.vellalor.internet.speed.meter.prefs.Prefs;
import com.vellalor.internet.speed.meter.traffic.NetworkState;
import com.vellalor.internet.speed.meter.traffic.SpeedHistory;
import com.vellalor.internet.speed.meter.traffic.TrafficCounter;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class Myds extends Service {

    public Handler handler;
    public Runnable updateTask;

    public static boolean showTotal = true;

    Thread notificationThread;
    /**
     * Static, so it outlives one service instance within the process; onStartCommand starts a loop
     * thread only while it is false, and onDestroy clears it.
     */
    public static boolean running = false;
    /**
     * Replaced by a new builder on every updateNotification call, so no settings carry over
     * between samples.
     */
    public NotificationCompat.Builder notificationBuilder;
    /**
     * save download or upload state to shared prefarence
     */

    public synchronized void saveDailyUsage() {
        // Synchronized on the service because both the loop thread and onStartCommand call it, and
        // TrafficCounter keeps its last totals in static fields; each sample's read and update of
        // those totals runs without another call interleaving.
        String conectionType = NetworkState.getConnectionType(getApplicationContext());
        long totalBytes, WiFi, MOBILE;
        List<Long> deltas = TrafficCounter.sampleDeltas();

        // Index 0 holds received bytes and index 1 sent bytes since the previous sample; the loop
        // calls this about once a second, so the sum is displayed as bytes per second.
        Long rxDelta = deltas.get(0);
        Long txDelta = deltas.get(1);
        totalBytes = rxDelta + txDelta;
        recordSample(rxDelta, txDelta);

        if (showTotal) {
            updateNotification(totalBytes);
        }
        updateNotification(totalBytes);

        // Only Wi-Fi and mobile connections add to the daily totals; any other type records zero
        // for both, though the speed is still shown.
        if (conectionType.equals("wifi_enabled")) {
            WiFi = totalBytes;
            MOBILE = 0;
        } else if (conectionType.equals("mobile_enabled")) {
            MOBILE = totalBytes;
            WiFi = 0;
        } else {
            WiFi = 0;
            MOBILE = 0;
        }
        // The date string uses the default locale and must match what onStartCommand writes, or
        // every call would be taken as a new day.
        DateFormat dateFormat = new SimpleDateFormat("MMM-dd-yyyy");
        Calendar cal = Calendar.getInstance();
        String todayShortDate = dateFormat.format(cal.getTime());
        final SharedPreferences preferences = getSharedPreferences("todaydata", MODE_PRIVATE);


        String date = preferences.getString("today_date", "empty");

        // Same day: add this interval's bytes to the running totals.
        if (date.equals(todayShortDate)) {
            long mo_sum = preferences.getLong("MOBILE_DATA_hm", 0);
            long wi_sum = preferences.getLong("WIFI_DATA_hm", 0);

            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong("MOBILE_DATA_hm", mo_sum + MOBILE);
            editor.putLong("WIFI_DATA_hm", wi_sum + WiFi);
            editor.apply();

        } else {
            // New day, or the stored date is the "empty" default: archive the old day's totals as
            // JSON under the old date string in "monthdata", then clear "todaydata" and store
            // today's date. This call's bytes are not added to either day.
            try {
                JSONObject jsonObject = new JSONObject();

                jsonObject.put("WIFI_DATA_hm", preferences.getLong("WIFI_DATA_hm", 0));
                jsonObject.put("MOBILE_DATA_hm", preferences.getLong("MOBILE_DATA_hm", 0));

                SharedPreferences previousDate = getSharedPreferences("monthdata", MODE_PRIVATE);
                SharedPreferences.Editor editor = previousDate.edit();
                // An existing entry under the same date key is overwritten.
                editor.putString(date, jsonObject.toString());
                editor.apply();

                // reset sharedPreference preferences
                SharedPreferences.Editor todayData = preferences.edit();
                // Clear and put in one editor keep the new date, because the editor applies clear
                // before any puts on apply.
                todayData.clear();
                todayData.putString("today_date", todayShortDate);
                todayData.apply();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds the whole notification for one sample: speed plus connection name as title, today's
     * totals as text, a stepped small icon, a drawn large icon and the foreground state; speed is
     * the bytes counted in the last interval.
     */
    public void updateNotification(long speed) {
        String netSpeed;

        List<String> connectionInfo = NetworkState.getConnectionInfo(getApplicationContext());
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        String usageSummary = getUsageSummary();
        String notificationTitle;

        // Index 0 of connectionInfo is the type; for Wi-Fi the title joins indexes 1 and 2, for
        // mobile it is index 1, otherwise the type string itself is shown.
        if (connectionInfo.get(0).equals("wifi_enabled")) {
            notificationTitle = connectionInfo.get(1) + " " + connectionInfo.get(2);
        } else if (connectionInfo.get(0).equals("mobile_enabled")) {
            notificationTitle = connectionInfo.get(1);
        } else {
            notificationTitle = connectionInfo.get(0);
        }

        DecimalFormat format = new DecimalFormat("#.##");

        // Units step at 1024: 1536 gives (int)1536/1024 = 1 KB/s, truncated, and 1572864 gives
        // 1572864/1048576 = 1.5 MB/s with at most two decimals.
        if (speed < 1024) {
            netSpeed = "Speed: " + ((int) speed + " B/s " + notificationTitle);
        } else if (speed < 1048576L) {
            netSpeed = "Speed: " + (int) speed / 1024 + " KB/s " + notificationTitle;
        } else {
            netSpeed = "Speed: " + format.format(speed / (1024.0 * 1024.0)) + " MB/s " + notificationTitle;
        }
        PendingIntent pendingIntent;
        Intent newIntent;
        newIntent = new Intent(this, MainActivity.class);
        pendingIntent = PendingIntent.getActivity(this, 0, newIntent, 0);
        notificationBuilder = new NotificationCompat.Builder(this)
                .setContentIntent(pendingIntent)
                .setShowWhen(false)
                .setVisibility(NotificationCompat.VISIBILITY_SECRET)
                .setOnlyAlertOnce(true)
                .setPriority(Integer.MAX_VALUE);
        // colorId is read from the key "0" in Prefs, default 0; values 1 to 9 pick a fixed color
        // and any other value takes the last branch.
        int colorId = Prefs.getInt(getApplicationContext(), "0", 0);

        // Each branch uses the "color" entry of the default preferences when it exists, so the
        // per-id color is only a fallback; the circle drawn below ignores that entry.
        if(colorId == 1){
            notificationBuilder.setColor(sharedPreferences.getInt("color", Color.parseColor("#ffff0000")));
        } else if(colorId == 2){
            notificationBuilder.setColor(sharedPreferences.getInt("color", Color.parseColor("#fff207df")));
        } else if(colorId == 3){
            notificationBuilder.setColor(sharedPreferences.getInt("color", Color.parseColor("#ff17c1be")));
        }else if(colorId == 4){
            notificationBuilder.setColor(sharedPreferences.getInt("color", Color.parseColor("#2196f3")));
        }else if(colorId == 5){
            notificationBuilder.setColor(sharedPreferences.getInt("color", Color.parseColor("#23aa67")));
        }else if(colorId == 6){
        notificationBuilder.setColor(sharedPreferences.getInt("color", Color.parseColor("#ec7120")));
    }else if(colorId == 7){
    notificationBuilder.setColor(sharedPreferences.getInt("color", Color.parseColor("#9c27b0")));
    }else if(colorId == 8){
            notificationBuilder.setColor(sharedPreferences.getInt("color", Color.parseColor("#9e9e9e")));
        }
        else if(colorId == 9){
            notificationBuilder.setColor(sharedPreferences.getInt("color", Color.parseColor("#795548")));
        } else {
            notificationBuilder.setColor(sharedPreferences.getInt("color", Color.parseColor("#ff0624ed")));
        }

        notificationBuilder.setContentTitle(netSpeed);
        notificationBuilder.setContentText(usageSummary);
        // small icons are consecutive drawable ids, one per speed step
        if (speed < 1024) {
            try {
                notificationBuilder.setSmallIcon(R.drawable.wkb000);
            } catch (Exception ex) {
                Log.e("NotificationHandler", "Error creating notification for speed " + speed);
                return;
            }
        } else if (speed < 1048576) {
            // Kilobyte steps: 5000 B/s gives 5000/1024 = 4, the icon four ids after wkb000; above
            // 1022976 bytes (999 KB) the wmb010 icon replaces it.
            notificationBuilder.setSmallIcon(R.drawable.wkb000 + (int) (speed / 1024L));
            if (speed > 1022976) {
                notificationBuilder.setSmallIcon(R.drawable.wmb010);
            }
        } else if (speed <= 10485760) {
            // Up to 10 MiB the offset is tenths of a MiB, rounded: 2097152 gives 2097152/1048576 *
            // 10 + 0.5 = 20.5, truncated to 20.
            notificationBuilder.setSmallIcon(2130838656 + (int) (.5 + speed /1048576f * 10.0f));
        } else if (speed <= 103809024) {
            // Up to 99 MiB the offset is whole MiB, rounded: 15 MiB gives 15.5, truncated to 15;
            // faster speeds all use wmb190.
            notificationBuilder.setSmallIcon(2130838746 + (int) (.5 + speed / 1048576f));
        } else {
            notificationBuilder.setSmallIcon(R.drawable.wmb190);
        }

        String bitmapText;
        // Same units as the title, split over two lines for the bitmap.
        if (speed < 1024) {
            bitmapText = ((int) speed) + "\nB/s";
        } else if (speed < 1048576L) {
            bitmapText = ((int) speed / 1024) + "\n KB/s";
        } else {
            bitmapText = format.format(speed / (1024.0 * 1024.0)) + "\n MB/s";
        }
        int width = 100;
        int height = 100;


        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        textPaint.setStyle(Paint.Style.FILL);

        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(20);
        // Wraps at the 100 px bitmap width, centered, with line spacing multiplier 1 and no extra
        // spacing.
        StaticLayout staticLayout = new StaticLayout(bitmapText, textPaint, width, Layout.Alignment.ALIGN_CENTER, 1, 0, false);


        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);


        Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        circlePaint.setStyle(Paint.Style.FILL);
        if(colorId ==1){
            circlePaint.setColor(Color.parseColor("#ffff0000"));
        } else if(colorId ==2){
            circlePaint.setColor(Color.parseColor("#fff207df"));
        } else if(colorId ==3){
            circlePaint.setColor(Color.parseColor("#ff17c1be"));
        }else if(colorId ==4){
            circlePaint.setColor(Color.parseColor("#2196f3"));
        }else if(colorId == 5){
            circlePaint.setColor(Color.parseColor("#23aa67"));
        }else if(colorId ==6){
            circlePaint.setColor(Color.parseColor("#ec7120"));
        }else if(colorId ==7){
            circlePaint.setColor(Color.parseColor("#9c27b0"));}
        else if(colorId ==8){
            circlePaint.setColor(Color.parseColor("#9e9e9e"));
        }
        else if(colorId ==9){
            circlePaint.setColor(Color.parseColor("#795548"));
        } else {
            circlePaint.setColor(Color.parseColor("#ff0624ed"));
        }

        int x = canvas.getWidth() / 2;
        int y = canvas.getHeight() / 2;
        // Radius is min(100, 100 / 2) - 5 = 45 px, centered in the 100 x 100 bitmap.
        canvas.drawCircle(x, y, Math.min(canvas.getWidth(), canvas.getHeight() / 2) - 5, circlePaint);

        canvas.save();
        // Shifts the text 1 px right and 16 px down; save and restore confine the shift to this
        // one draw.
        canvas.translate(1, 16);
        staticLayout.draw(canvas);
        canvas.restore();


        // The large icon is set only on API 24 and up or 19 and below; on 20 to 23 the
        // notification has none.
        if (Build.VERSION.SDK_INT >= 24)
            notificationBuilder.setLargeIcon(bitmap);

        if (Build.VERSION.SDK_INT <= 19) {
            notificationBuilder.setLargeIcon(bitmap);
        }

        // With "mode" on, the service runs in the foreground under notification id 1, each call
        // replacing the shown notification; otherwise the notification is removed and the service
        // leaves the foreground.
        if (Prefs.getBoolean(getApplicationContext(), "mode", false)) {
            startForeground(1, notificationBuilder.build());
        } else {
            stopForeground(true);
        }
    }

    /**
     * Binding throws, so the service works only when started.
     */
    @Override
    public IBinder onBind(Intent intent) {


        throw new UnsupportedOperationException("VellaLor");
    }

    /**
     * Always stores the latest pair; the history lists change only while SpeedHistory.recording is
     * set.
     */
    public void recordSample(Long rxSpeed, Long txSpeed) {
        SpeedHistory.lastRxSpeed = rxSpeed;
        SpeedHistory.lastTxSpeed = txSpeed;
        if (SpeedHistory.recording) {
            // drop the oldest sample so the history keeps a fixed length
            if (!SpeedHistory.rxHistory.isEmpty()) {
                SpeedHistory.rxHistory.remove(0);
            }
            if (!SpeedHistory.txHistory.isEmpty()) {
                SpeedHistory.txHistory.remove(0);
            }
            SpeedHistory.rxHistory.add(rxSpeed);
            SpeedHistory.txHistory.add(txSpeed);
        }
        Log.e("hm", "test " + SpeedHistory.rxHistory.size());
    }

    /**
     * Reads today's byte totals and shows each in MiB, switching to GB from 1024 MiB: 1610612736
     * bytes is 1536 MiB, shown as 1.5GB.
     */
    public String getUsageSummary() {
        final SharedPreferences prefs = getSharedPreferences("todaydata", MODE_PRIVATE);

        long mobileData = prefs.getLong("MOBILE_DATA_hm", 0);
        long wifiData = prefs.getLong("WIFI_DATA_hm", 0);
        DecimalFormat format = new DecimalFormat("#.##");
        double wifi = wifiData / (1024.0 * 1024.0);
        double mobile = mobileData / (1024.0 * 1024.0);

        String wifi_data;
        if (wifi < 1024) {
            wifi_data = "Wifi: " + (format.format(wifi) + "MB  ");
        } else {
            wifi_data = "Wifi: " + (format.format(wifi / 1024) + "GB  ");
        }
        String MobileData;
        if (mobile < 1024) {
            MobileData = " Mobile: " + (format.format(mobile)) + "MB";
        } else {
            MobileData = " Mobile: " + (format.format(mobile / 1024)) + "GB";
        }
        return wifi_data + MobileData;
    }


    @Override
    public void onCreate() {

        super.onCreate();
        handler = new Handler();


        // Saves a sample and reposts itself 1000 ms later, so once posted it repeats every second
        // on the main thread, whose looper the Handler took in onCreate.
        updateTask = new Runnable() {
            @Override
            public void run() {

                // Update Notification
                saveDailyUsage();
                handler.postDelayed(updateTask, 1000);
            }
        };
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets a later onStartCommand start a new loop thread. The loop condition does not check
        // this flag; renaming the thread ends the loop, and the interrupt cuts its wait short.
        running = false;
        if (notificationThread != null) {
            notificationThread.setName("stopped");
            notificationThread.interrupt();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        // Seeding today's date before the first sample makes saveDailyUsage take its same-day
        // branch instead of archiving zero totals under the "empty" default key.
        SharedPreferences preferences = getSharedPreferences("todaydata", MODE_PRIVATE);
        if (!preferences.contains("today_date")) {
            SharedPreferences.Editor editor = preferences.edit();
            DateFormat dateFormat = new SimpleDateFormat("MMM-dd-yyyy");
            Calendar cal = Calendar.getInstance();
            String todayShortDate = dateFormat.format(cal.getTime());
            editor.putString("today_date", todayShortDate);
            editor.apply();
        }
        saveDailyUsage();

        // One loop thread per process: a repeated start still records a sample above but does not
        // start a second loop.
        if (!running) {

            running = true;
            notificationThread = new Thread(new NotificationLoop(startId));
            notificationThread.setName("showNotification");
            notificationThread.start();
            // startRecording appends 300 zeros on every call, so it must run only once or the
            // histories would grow.
            if(!SpeedHistory.recording) {
                SpeedHistory.startRecording();
            }

        }

        // START_STICKY asks the system to recreate the service after it is killed; the intent,
        // possibly null then, is not read here.
        return START_STICKY;
    }
    /**
     * Runs on the notification thread and reads notificationThread from the enclosing service on
     * each pass.
     */
    final class NotificationLoop implements Runnable {
        int startId;

        NotificationLoop(int startId) {

            this.startId = startId;
        }

        @Override
        public void run() {

            int counter = 0;
            // Holding this object's monitor is required for wait; wait(1000) releases it while
            // pausing, and the interrupt from onDestroy ends the pause early with a logged
            // InterruptedException before the name check runs again.
            synchronized (this) {

                // Reference comparison with the literal set in onStartCommand. The loop runs until
                // the thread is renamed, which onDestroy does.
                while (notificationThread.getName() == "showNotification") {
                    // update the notification bar

                    saveDailyUsage();
                    try {
                        this.wait(1000);
                        counter++;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
