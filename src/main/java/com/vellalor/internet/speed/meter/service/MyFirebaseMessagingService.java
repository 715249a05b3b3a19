/*
 * Turns each incoming Firebase Cloud Messaging message into a system notification built only from
 * the message's data payload. onMessageReceived reads text fields and two image URLs, downloads
 * the images over HTTP on the calling thread, picks a tap target, and posts the notification under
 * a time-based id. bigImage and contentIntent are instance fields that each message overwrites.
 */
package com.vellalor.internet.speed.meter.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.vellalor.internet.speed.meter.MainActivity;
import com.vellalor.internet.speed.meter.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

public class MyFirebaseMessagingService extends FirebaseMessagingService{



    /**
     * Assigned only when the "bigimage" key is present, and read only in the branch guarded by
     * that same check.
     */
    Bitmap bigImage;
    /**
     * Always set before use, because the two link checks in onMessageReceived are exact
     * complements.
     */
    Intent contentIntent;


    /**
     * The device's default notification sound, resolved once when the service is constructed.
     */
    Uri ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

    /**
     * Only seeds the first notificationId; onMessageReceived replaces the id with a fresh
     * timestamp.
     */
    Date createdDate = new Date();

    //Add unique IDs to every notification
    long notificationId = createdDate.getTime();


    /**
     * Opens a GET connection, decodes the response body, and always disconnects in finally. Any
     * exception, such as a missing or malformed URL or a network error, is printed and swallowed,
     * so the caller gets null. It also yields null when the body is not a decodable image.
     */
    public Bitmap downloadBitmap(String myUrl) {

        Bitmap bmp = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(myUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            java.io.InputStream input = connection.getInputStream();
            bmp = BitmapFactory.decodeStream(input);
            input.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (connection != null) connection.disconnect();
        }

        return bmp;
    }



    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // A new time-based id for each message, so a later one does not replace an earlier one.
        notificationId = new Date().getTime();
        Log.d("FirebaseMessageService", "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d("FirebaseMessageService", "Message data payload: " + remoteMessage.getData());

            }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d("FirebaseMessageService", "Message Notification Body: " + remoteMessage.getNotification().getBody());


        }


        //value stored in message panel
        String title = remoteMessage.getData().get("title");
        // Every value comes from the data map, so a missing key gives null. The notification
        // payload checked above is only logged.
        String image = remoteMessage.getData().get("bigimage");
        String text = remoteMessage.getData().get("text");
        String link = remoteMessage.getData().get("link");
        String buttonText = remoteMessage.getData().get("buttontext");


        // The "image" key feeds the large icon. A failed or absent download leaves null, which is
        // passed on unchanged.
        Bitmap remote_picture = downloadBitmap(remoteMessage.getData().get("image"));



        // The "bigimage" key feeds the expanded picture. It is fetched only when present,
        // otherwise the bitmap from an earlier message stays in the field unused.
        if (image != null){


            bigImage = fetchBitmap(image);

        }


        // No link: open the app
        if (link == null || link.isEmpty()){
            contentIntent = new Intent(this, MainActivity.class);
            contentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        }


        // Link given: open it in a viewer
        if (link != null && !link.isEmpty()){
            contentIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            contentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        }



        // Request code 0 with FLAG_CANCEL_CURRENT cancels the PendingIntent of the previous
        // message and replaces it with this one.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                contentIntent, PendingIntent.FLAG_CANCEL_CURRENT);



        if (image != null){

            // The second setStyle replaces the BigTextStyle, so the expanded view shows the
            // picture instead of the long text. The action button and the tap share the same
            // PendingIntent.
            NotificationCompat.Builder nBuilder = new NotificationCompat.Builder(this)
                    .addAction(R.drawable.ic_get_app, buttonText, pendingIntent)
                    .setLargeIcon(remote_picture)
                    .setSmallIcon(R.drawable.ic_shop)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(text))
                    .setAutoCancel(true)
                    .setVibrate(new long[] { 1000, 1000})  //editable vibration pattern
                    .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bigImage))
                    .setSound(ringtoneUri)
                    .setShowWhen(false)
                    .setOnlyAlertOnce(true)
                    .setContentIntent(pendingIntent);

            // The cast keeps only the low 32 bits of the millisecond timestamp. For example,
            // 4294967301 becomes 5, so ids stay distinct unless two messages arrive in the same
            // millisecond.
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            //use time-based ids for each notification
            notificationManager.notify((int) notificationId, nBuilder.build());


        }


        else {

            // The same builder without BigPictureStyle, so here BigTextStyle stays in effect and
            // shows the full text.
            NotificationCompat.Builder nBuilder = new NotificationCompat.Builder(this)
                    .addAction(R.drawable.ic_get_app, buttonText, pendingIntent)
                    .setLargeIcon(remote_picture)
                    .setSmallIcon(R.drawable.ic_shop)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(text))
                    .setAutoCancel(true)
                    .setVibrate(new long[] { 1000, 1000})  //editable vibration pattern
                    .setSound(ringtoneUri)
                    .setShowWhen(false)
                    .setOnlyAlertOnce(true)
                    .setContentIntent(pendingIntent);

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            //use time-based ids for each notification
            notificationManager.notify((int) notificationId, nBuilder.build());


        }
    }


    /**
     * Repeats downloadBitmap step for step: the same swallowed exceptions, a null result on
     * failure, and a disconnect in finally.
     */
    public Bitmap fetchBitmap(String myUrl) {

        Bitmap bmp = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(myUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            java.io.InputStream input = connection.getInputStream();
            bmp = BitmapFactory.decodeStream(input);
            input.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (connection != null) connection.disconnect();
        }

        return bmp;
    }

}
