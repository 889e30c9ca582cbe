/*
 * A click acts only when the dashboard's helpStep is outside 1 to 7; it reports the click to the
 * dashboard, then opens SettingsActivity for a result with request code 4 and
 * FLAG_ACTIVITY_CLEAR_TOP set.
 */
package com.dralefen.passion;

import android.content.Intent;
import android.view.View;

class SettingsClickListener implements View.OnClickListener
{
	final DashboardActivity myActivity;

	SettingsClickListener(DashboardActivity activity)
	{
		myActivity=activity;		
	}

	@Override
	public void onClick(View v) {
		if (myActivity.helpStep <= 0 || myActivity.helpStep >= 8)
		{
			myActivity.onViewClicked(v);
			Intent intent = new Intent(myActivity.getApplicationContext(),SettingsActivity.class);					
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			myActivity.startActivityForResult(intent, 4);
			
		}
	}

}
