/*
 * Records each phone call state change in the shared "activefan" preferences under
 * "incoming_phonecall", logs it, and mirrors it into the receiver's lastCallState.
 */
package com.dralefen.passion;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.PhoneStateListener;

class CallStateListener extends PhoneStateListener{
    final CallReceiver receiver;

	CallStateListener(CallReceiver receiver, Context ctx) {
		this.receiver = receiver;
		// The constructor sets the receiver's context, which onCallStateChanged reads to reach the
		// preferences, so it must be in place before any callback.
		receiver.context = ctx;
	}
	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		
		SharedPreferences prefs_permanent = receiver.context.getSharedPreferences("activefan", Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editorCall = prefs_permanent.edit();

		editorCall.putInt("incoming_phonecall",state);
		editorCall.commit();


		ShowScheduler.log(null,"onCallStateChanged", "state : "+state);

		if(receiver.lastCallState != state){
			receiver.lastCallState = state;
		}
	}

}
