/*
 * A click acts only when the dashboard's helpStep is outside 1 to 7; it reports the click to the
 * dashboard, logs a dash/store event and starts the store activity without waiting for a result.
 */
package com.dralefen.passion;

import android.content.Intent;
import android.view.View;

class StoreClickListener implements View.OnClickListener
{
	final DashboardActivity myActivity;

	StoreClickListener(DashboardActivity activity)
	{
		myActivity=activity;		
	}

	@Override
	public void onClick(View v) {
		if (myActivity.helpStep <= 0 || myActivity.helpStep >= 8)
		{
			myActivity.onViewClicked(v);
			ShowScheduler.log(null, "dash", "store");
			Intent intent = new Intent(myActivity.getApplicationContext(),store.class);					
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			myActivity.startActivity(intent);
		}
	}

}
