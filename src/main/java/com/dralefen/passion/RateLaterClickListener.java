/*
 * Commits the current time in milliseconds as rate_update_date through the shared editor, then
 * dismisses the given dialog.
 */
package com.dralefen.passion;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

import java.util.Date;

/**
 * Postpones the rate prompt by storing the current time.
 */
final class RateLaterClickListener implements View.OnClickListener {
	final Dialog dialog;
	final SharedPreferences.Editor editor;
	
	RateLaterClickListener(SharedPreferences.Editor editor, Dialog dialog) {
		this.editor = editor;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
    	// A null editor skips saving, but the dialog is still dismissed.
    	if (editor != null)
		{				    		
			Date date = new Date(System.currentTimeMillis());
						    		
    		editor.putLong( "rate_update_date", date.getTime() );
    		editor.commit();    							
		}					
		dialog.dismiss();
	}
}
