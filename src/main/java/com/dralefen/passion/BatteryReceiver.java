/*
 * Receives battery broadcasts for an ActionActivityService. It logs the charge percentage and
 * saves it, rounded, to the "activefan" preferences together with a ticking flag and the current
 * time.
 */
package com.dralefen.passion;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Date;

/**
 * bataryyı kontrol etmek için bir reciver
 *
 */
class BatteryReceiver extends BroadcastReceiver {

    final ActionActivityService service;

    BatteryReceiver(ActionActivityService service){
        this.service=service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Stays at 50 when either the level or the scale extra is missing (-1). For example, level
        // 37 with scale 50 gives 74.0, which is stored as 74.
        Float mBatteryLevel = 50f;
        int rawlevel = intent.getIntExtra("level", -1);
        int scale = intent.getIntExtra("scale", -1);
        if (rawlevel != -1 && scale != -1)
            mBatteryLevel = ((float) rawlevel / (float) scale) * 100.0f;

        ShowScheduler.log(service,"." , "...... mBatInfoReceiver ............" + String.valueOf(mBatteryLevel) + "%");

        SharedPreferences settings = context.getSharedPreferences("activefan", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor ed = settings.edit();
        int battery_value = Math.round(mBatteryLevel);
        ed.putInt("battery_value", battery_value);


        // Every broadcast sets the ticking flag and stamps the time in milliseconds, so these two
        // keys show when the receiver last ran; commit writes them synchronously.
        ed.putBoolean("Activityservis_ticking",true);
        ed.putLong("Activityservis_ticking_time",new Date(System.currentTimeMillis()).getTime());
        ed.commit();
    }
}
