/*
 * Follows screen on and off broadcasts in the static screenOn flag and ShowScheduler.busy. On
 * screen on it also clears the inter-turn wait state in the shared "activefan" preferences, so the
 * next show tick starts without waiting.
 */
package com.dralefen.passion;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class ScreenReceiver extends BroadcastReceiver {

    public static boolean screenOn = true;

    public ScreenReceiver() {
        ShowScheduler.log(null,"" ,"......ScreenReceiver....................... initialized"  );

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            screenOn = false;
            ShowScheduler.busy = true;

             ShowScheduler.log(context,"" ,"......ScreenReceiver.......................BroadcastReceiver > SCREEN_OFF"  );

        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            screenOn = true;
            ShowScheduler.busy = false;

            ShowScheduler.log(context,"." ,".......ScreenReceiver......................BroadcastReceiver > SCREEN_ON"  );

            // Resetting both the flag and the counter makes any later wait count from zero.
            SharedPreferences.Editor editor = context.getSharedPreferences("activefan", Context.MODE_MULTI_PROCESS).edit();
            editor.putBoolean("gosteri_turarasibeklet", false);
            editor.putInt("gosteri_turarasi_counter", 0);
            editor.commit();


		}
	}

}
