/*
 * Checks that a boot broadcast starts Myds only when the "mode" flag is stored as true, by sending
 * ACTION_BOOT_COMPLETED to the application twice.
 */
package com.vellalor.internet.speed.meter.bootRecive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.vellalor.internet.speed.meter.myS.Myds;
import com.vellalor.internet.speed.meter.prefs.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReStartTest {

    @Test
    public void bootStartsTheMeterOnlyWhenTheFlagIsOn() {
        Application app = RuntimeEnvironment.getApplication();

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The main looper is idled so the receiver has run before the started services are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing is stored yet, so the flag reads as off and no service starts.
        assertNull(shadowOf(app).getNextStartedService());

        Prefs.saveBoolean(app, "mode", true);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Myds.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
