package com.dralefen.passion;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

import java.util.Date;

/**
 * Marks the rate prompt as done and opens the app's store page.
 */
final class RateNowClickListener implements View.OnClickListener {
	final Dialog dialog;
	final SharedPreferences.Editor editor;
	final Context context;
	
	RateNowClickListener(SharedPreferences.Editor editor, Context context, Dialog dialog) {
		this.editor = editor;
		this.context = context;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
    			
		// Both keys are committed before the store page opens; with a null editor nothing is
		// saved, but the page still opens.
		if (editor != null)
		{				    		
			Date date = new Date(System.currentTimeMillis());
			editor.putBoolean( "dont_rate_showagain" , true ); 				    		
    		editor.putLong( "rate_update_date", date.getTime() );
    		
    		editor.commit();    							
		}
		
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.dralefen.passion")));	    		
		dialog.dismiss();
	}
}
