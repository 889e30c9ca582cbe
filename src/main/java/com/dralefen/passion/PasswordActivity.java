/*
 * Decides at launch whether to ask for the password. If "passcheck_update_date" holds a stamp from
 * today (same day of month, month and year), it finishes and opens Splash with CLEAR_TOP.
 * Otherwise it shows the password layout, with PasswordClickListener on the enter button. A zero
 * stamp counts as not today, and an exception while comparing falls back to Splash.
 */
package com.dralefen.passion;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;

import java.util.Date;

public class PasswordActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SharedPreferences prefs = getSharedPreferences("activefan",MODE_MULTI_PROCESS);

		Boolean fToSplash = true;

		try {

			Date dateNow = new Date(System.currentTimeMillis());			
			
			long lDate = prefs.getLong("passcheck_update_date",0);

			if (lDate==0)
				fToSplash=false;
			else{
				Date dupdate = new Date(lDate);
				if (dateNow.getDate()!=dupdate.getDate())
					fToSplash = false;
				else if (dateNow.getMonth()!=dupdate.getMonth())
					fToSplash = false;
				else if (dateNow.getYear()!=dupdate.getYear())
					fToSplash = false;
			}
			
		} catch (Exception e) {
			fToSplash = true;
			e.printStackTrace();
		}

		if (fToSplash){
			finish();
			Intent intent = new Intent(this.getApplicationContext(), Splash.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}else{
			setContentView(R.layout.activity_password);
			Button bEnter = (Button) findViewById(R.id.button_enter);
			bEnter.setOnClickListener(new PasswordClickListener(this));
		}
	}
}
