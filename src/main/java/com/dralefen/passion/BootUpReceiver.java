package com.dralefen.passion;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;

/**
 * Starts ActionActivityService at boot when "start on boot" and the show system are both on. While
 * the system is on, a destroyed service is restarted a second later through RestartServiceReceiver.
 */
public class BootUpReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ShowScheduler.log(null, "BootUpReceiver", "" + intent.getAction());
		// Column 13 of querySettings is start_on_boot.
		if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()) && readSetting(context, 13) == 1) {
			startServiceIfShowOn(context);
		}
	}

	/**
	 * (Re)starts ActionActivityService when the show system is on (column 1, gosterim_acik).
	 */
	static void startServiceIfShowOn(Context context) {
		if (readSetting(context, 1) == 1) {
			context.startService(new Intent(context, ActionActivityService.class));
		}
	}

	/**
	 * A running service needs no pending restart.
	 */
	static void onServiceStarted(Context context) {
		((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(restartIntent(context));
	}

	/**
	 * Arranges a restart in a second; RestartServiceReceiver hands it to startServiceIfShowOn,
	 * which starts the service only while the system is on.
	 */
	static void onServiceDestroyed(Context context) {
		((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.ELAPSED_REALTIME,
				SystemClock.elapsedRealtime() + 1000, restartIntent(context));
	}

	private static PendingIntent restartIntent(Context context) {
		return PendingIntent.getBroadcast(context, 0, new Intent(context, RestartServiceReceiver.class),
				PendingIntent.FLAG_IMMUTABLE);
	}

	private static int readSetting(Context context, int column) {
		int value = 0;
		ActiveFanStore store = new ActiveFanStore(context);
		store.open();
		Cursor c = store.querySettings();
		if (c.moveToFirst()) {
			value = c.getInt(column);
		}
		c.close();
		store.close();
		return value;
	}
}
