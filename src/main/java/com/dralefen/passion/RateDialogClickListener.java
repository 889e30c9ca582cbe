package com.dralefen.passion;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

import java.util.Date;

/**
 * Opt-out button of the rating dialog. It records the choice and its time, then closes the dialog.
 */
final class RateDialogClickListener implements View.OnClickListener
{
	//Preference editor
	final SharedPreferences.Editor editor;
	//Dialog for opt,out
	final Dialog dialog;

	//Parametrized constructor
	RateDialogClickListener(SharedPreferences.Editor editor, Dialog dialog)
	{
		this.editor = editor;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) 
	{
		//Remember that the user does not want to be asked again.
		if (editor != null)
		{
			Date dt = new Date(System.currentTimeMillis());
			editor.putBoolean("dont_rate_showagain", true);
			// Milliseconds since the epoch.
			editor.putLong("rate_update_date", dt.getTime());
			editor.commit();
		}
		
		// Dismissed even when no editor was given.
		dialog.dismiss();
	}
}
