package com.dralefen.passion;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.PhoneStateListener;

class CallStateListener extends PhoneStateListener{
    final CallReceiver activity;

	CallStateListener(CallReceiver activity, Context ctx) {
		this.activity = activity;
		// Sets the receiver's context as a side effect. onCallStateChanged reads preferences
		// through it.
		activity.context = ctx;
	}
	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		
		SharedPreferences prefs_permanent = activity.context.getSharedPreferences("activefan", 4);
		SharedPreferences.Editor editorCall = prefs_permanent.edit();
		int m_currentPhoneState = state;

		// Every state change is written synchronously with commit, including repeats.
		// incomingNumber is not stored.
		editorCall.putInt("incoming_phonecall",m_currentPhoneState);
		editorCall.commit();


		ShowScheduler.log(null,"onCallStateChanged", "state : "+state);

		if(activity.lastCallState != state){
			activity.lastCallState = state;
		}
	}

}
