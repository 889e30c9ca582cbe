package com.dralefen.passion;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands every received broadcast to BootUpReceiver.startServiceIfShowOn without checking the action.
 */
public class RestartServiceReceiver extends BroadcastReceiver {


	@Override
    public void onReceive(Context context, Intent intent) {


        ShowScheduler.log(null,"RestartServiceReceiver" ,"geldi"  );
        BootUpReceiver.startServiceIfShowOn(context);


    }   	
	    
	
}
