/*
 * Stand-in for the support library's obfuscated NotificationCompat (android.support.v4.a.ac),
 * with only the members the app calls, each handing on to the real
 * android.support.v4.app.NotificationCompat of support-compat 25.3.1.
 *
 * d is the Builder, c the big-text style, b the big-picture style. Setters that the callers do not
 * name plainly were chosen to fit both the speed meter (rebuilt every second) and a push message
 * (tapped by the user): a(boolean) setShowWhen, b(boolean) setOnlyAlertOnce, c(boolean)
 * setAutoCancel, b(int) setPriority (the system clamps it to PRIORITY_MAX, keeping the speed icon
 * in the status bar) and d(int) setVisibility (-1 is VISIBILITY_SECRET: not on the lock screen).
 */
package android.support.v4.a;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

public class ac {

    public static class d extends NotificationCompat.Builder {

        public d(Context context) {
            super(context);
        }

        public d a(PendingIntent intent) {
            setContentIntent(intent);
            return this;
        }

        public d a(CharSequence title) {
            setContentTitle(title);
            return this;
        }

        public d b(CharSequence text) {
            setContentText(text);
            return this;
        }

        public d a(int icon) {
            setSmallIcon(icon);
            return this;
        }

        public d c(int color) {
            setColor(color);
            return this;
        }

        public d a(Bitmap icon) {
            setLargeIcon(icon);
            return this;
        }

        public d a(int icon, CharSequence title, PendingIntent intent) {
            addAction(icon, title, intent);
            return this;
        }

        public d a(long[] pattern) {
            setVibrate(pattern);
            return this;
        }

        public d a(Uri sound) {
            setSound(sound);
            return this;
        }

        public d a(NotificationCompat.Style style) {
            setStyle(style);
            return this;
        }

        public d a(boolean show) {
            setShowWhen(show);
            return this;
        }

        public d b(boolean onlyOnce) {
            setOnlyAlertOnce(onlyOnce);
            return this;
        }

        public d c(boolean autoCancel) {
            setAutoCancel(autoCancel);
            return this;
        }

        public d b(int priority) {
            setPriority(priority);
            return this;
        }

        public d d(int visibility) {
            setVisibility(visibility);
            return this;
        }

        public Notification a() {
            return build();
        }
    }

    public static class c extends NotificationCompat.BigTextStyle {

        public c a(CharSequence text) {
            bigText(text);
            return this;
        }
    }

    public static class b extends NotificationCompat.BigPictureStyle {

        public b a(Bitmap picture) {
            bigPicture(picture);
            return this;
        }
    }
}
