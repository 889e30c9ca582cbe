/*
 * Logs the charging state reported by a battery broadcast: whether the battery is charging or
 * full, and whether power comes over USB or AC.
 */
package com.dralefen.passion;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

public class PowerConnectionReceiver extends BroadcastReceiver {
	public PowerConnectionReceiver() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {

    // Missing extras default to -1, which matches no status or plug constant, so all three flags
    // come out false.
    int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
    boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                         status == BatteryManager.BATTERY_STATUS_FULL;

    int chargePlug = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
    boolean usbCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_USB;
    boolean acCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_AC;

	ShowScheduler.log(context, "", ".................");
	// The trailing "%" is only text in the log line; the values are booleans.
	ShowScheduler.log(context, "", "......PowerConnectionReceiver ............ isCharging ? " + String.valueOf(isCharging) + "%");
	ShowScheduler.log(context, "", "......PowerConnectionReceiver ............ usbCharge ? " + String.valueOf(usbCharge) + "%");
	ShowScheduler.log(context, "", "......PowerConnectionReceiver ............ acCharge ? " + String.valueOf(acCharge) + "%");
	ShowScheduler.log(context, "", ".................");


	}
}
