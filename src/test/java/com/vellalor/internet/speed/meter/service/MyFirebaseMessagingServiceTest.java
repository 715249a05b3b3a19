/*
 * Delivers push messages to the app's messaging service by starting it with a MESSAGING_EVENT
 * Intent whose string extras are the message, then inspects the single notification it posts. The
 * tests cover the title, text and button fields, where a tap leads with and without a link, and
 * the large icon and big picture loaded from image URLs served by a local HTTP server that answers
 * one path and refuses others.
 */
package com.vellalor.internet.speed.meter.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sun.net.httpserver.HttpServer;
import com.vellalor.internet.speed.meter.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    private final Application context = RuntimeEnvironment.getApplication();

    /** Delivers a message (extra name, value, ...) to the service the manifest declares for it. */
    private Notification deliver(String... fields) throws Exception {
        // The Intent is limited to this package, so resolveService finds the app's own
        // declaration.
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName());
        // The class named in the manifest is the one that gets built, and asSubclass throws if
        // that class is not a MyFirebaseMessagingService.
        String declared = context.getPackageManager().resolveService(message, 0).serviceInfo.name;
        // The fields alternate extra name and value; an odd count throws on the missing value.
        for (int i = 0; i < fields.length; i += 2) {
            message.putExtra(fields[i], fields[i + 1]);
        }
        // startCommand hands the extras to onMessageReceived as a RemoteMessage and then stops the
        // service.
        Robolectric.buildService(Class.forName(declared).asSubclass(MyFirebaseMessagingService.class), message)
                .create().startCommand(0, 1);

        List<Notification> posted = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        // Exactly one notification must be posted, so callers that deliver twice cancel all
        // notifications in between.
        assertEquals(1, posted.size());
        return posted.get(0);
    }

    private static Intent tapIntent(Notification notification) {
        // This is the Intent the tap sends, as saved in the content PendingIntent.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void messageBecomesNotificationThatOpensTheApp() throws Exception {
        // "from" is the sender, not a data field; title, text and buttontext become the
        // notification's title, text and first action.
        Notification notification = deliver("from", "sender", "title", "New speed test", "text", "Try it now",
                "buttontext", "Open");

        assertEquals("New speed test", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Try it now", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Open", notification.actions[0].title.toString());
        // Without a link, a tap opens MainActivity, and without an image there is no large icon.
        assertEquals(MainActivity.class.getName(), tapIntent(notification).getComponent().getClassName());
        assertNull(notification.getLargeIcon());
    }

    @Test
    public void linkIsViewedOnTap() throws Exception {
        Notification notification = deliver("title", "t", "text", "x", "buttontext", "Go", "link", "https://example.org/offer");

        // A link makes the tap view that address instead of opening MainActivity.
        assertEquals(Intent.ACTION_VIEW, tapIntent(notification).getAction());
        assertEquals(Uri.parse("https://example.org/offer"), tapIntent(notification).getData());
    }

    @Test
    public void picturesComeOnlyFromUrlsThatAnswer() throws Exception {
        final byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/ic_shop.png"));
        // The server binds to loopback on port 0, so the system picks a free port, which is read
        // back below to build the URLs.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Only /pic.png is served; any other path gets the server's 404 response.
        server.createContext("/pic.png", exchange -> {
            exchange.sendResponseHeaders(200, png.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(png);
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            Notification pictured = deliver("title", "t", "text", "x", "buttontext", "Go",
                    "image", base + "/pic.png", "bigimage", base + "/pic.png");
            // "image" supplies the large icon, and "bigimage" supplies the expanded picture.
            assertNotNull(pictured.getLargeIcon());
            assertNotNull(pictured.extras.getParcelable(Notification.EXTRA_PICTURE));

            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
            Notification failed = deliver("title", "t", "text", "x", "buttontext", "Go",
                    "image", base + "/missing.png", "bigimage", base + "/missing.png");
            // A failed download still posts the notification, just without either picture.
            assertNull(failed.getLargeIcon());
            assertNull(failed.extras.getParcelable(Notification.EXTRA_PICTURE));
        } finally {
            // stop(0) shuts the server down without waiting, and the finally block runs it even
            // when an assertion fails.
            server.stop(0);
        }
    }
}
