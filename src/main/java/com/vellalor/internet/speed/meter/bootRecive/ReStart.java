/*
 * Receives a broadcast and, only when the boolean "mode" in Prefs is true (default false), starts
 * the Myds service so the speed notification resumes.
 */
package com.vellalor.internet.speed.meter.bootRecive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vellalor.internet.speed.meter.prefs.Prefs;
import com.vellalor.internet.speed.meter.myS.Myds;

public class ReStart extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        boolean Status = Prefs.getBoolean(context, "mode", false);

        if(Status){
            context.startService(new Intent(context, Myds.class));
        }
    }
}
