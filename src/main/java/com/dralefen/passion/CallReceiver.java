package com.dralefen.passion;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Receives the phone-state broadcast and, on the first one, registers a CallStateListener, which
 * stores every call state as incoming_phonecall.
 */
public class CallReceiver extends BroadcastReceiver {

	/** One listener for the process; a manifest receiver is a new object on every broadcast. */
	private static CallStateListener listener;

	Context context;
	int lastCallState;

	@Override
	public void onReceive(Context ctx, Intent intent) {
		if (listener == null) {
			listener = new CallStateListener(this, ctx);
			TelephonyManager telephony = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
			telephony.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
		}
	}
}
