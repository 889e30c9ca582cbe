/*
 * Turns a tap on the dashboard cover into an on/off toggle of the showing. It reads the stored
 * gosterim_acik setting, asks the activity to start when that setting is 0, and asks it to stop
 * otherwise. Taps are ignored while help steps 1 to 7 are shown.
 */
package com.dralefen.passion;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.view.View;

class DashboardCoverClickListener implements View.OnClickListener {
	final DashboardActivity activity;

	
	DashboardCoverClickListener(DashboardActivity act) {
		activity = act;
	}
		
	@Override
	public void onClick(View arg0) {
		if (activity.helpStep > 0 && activity.helpStep < 8) return;				
		else{
			DashboardActivity.switchButton.startAnimation(activity.shakeAnimation);
			// 1. Read the current on/off setting.
			ActiveFanStore sh = new ActiveFanStore(ShowScheduler.dashboardActivity);
			// The store is opened on ShowScheduler.dashboardActivity rather than activity and is
			// closed again right after the read.
			sh.open();
			Cursor c = sh.querySettings();
			if (c != null & c.getCount() > 0) {
				c.moveToFirst();
				// Index 1 of querySettings is gosterim_acik; when no settings row exists,
				// stopStartEnabled keeps its previous value.
				activity.stopStartEnabled = Integer.parseInt(c.getString(1));
			}
			c.close();
			sh.close();
			if(activity.stopStartEnabled == 0){
				// 2. Log the cover and proximity usage values.
				SharedPreferences settings = ShowScheduler.dashboardActivity.getSharedPreferences("activefan", Context.MODE_MULTI_PROCESS);
				int icu = settings.getInt("cover_usage", 0);
				int iprox = settings.getInt("duzgun_kapak_4proximity", 0);
				ShowScheduler.log(activity, "StopStartSystem", "icover_usage : "+String.valueOf(icu));
				ShowScheduler.log(activity, "StopStartSystem", "iproximity_usage : "+String.valueOf(iprox));
				
				
				// 3. Let's start service manually 
				SharedPreferences.Editor edStp = settings.edit();
				// commit writes -1 synchronously, so the value is already stored before
				// updateStartStopSystem(1) is called.
				edStp.putInt("duzgun_kapak_4proximity", -1);
				edStp.commit();				

				activity.updateStartStopSystem(1);
			}
			else{
				// 1. Stop running service.
				activity.updateStartStopSystem(0);
			}
		}
	}		
			
}
