/*
 * Broadcast receiver whose onReceive is empty, so any delivered broadcast is ignored.
 */
package com.dralefen.passion;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) { }
}
