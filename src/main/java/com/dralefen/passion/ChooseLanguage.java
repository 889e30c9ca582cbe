package com.dralefen.passion;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.Locale;

/**
 * Language list with flags. A pick saves uservars.user_lang and applies its Locale; on the first
 * run (extra firstRun=true, from Splash) it goes on to the dashboard, otherwise it returns to
 * SettingsActivity.
 */
public class ChooseLanguage extends Activity implements AdapterView.OnItemClickListener {

	boolean firstRun;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_language);

		firstRun = getIntent().getBooleanExtra("firstRun", false);

		ListView languageList = (ListView) findViewById(R.id.language_list);
		languageList.setAdapter(new LanguageAdapter(this, ShowScheduler.languageNames));
		languageList.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String lang = ShowScheduler.languageCodes[position];
		ShowScheduler.log(null, "ChooseLanguage", "user_lang : " + lang);

		ActiveFanStore afStore = new ActiveFanStore(this);
		afStore.open();
		afStore.updateUserLanguage(lang);
		afStore.close();

		// Applied as Splash.loadUserLanguage does on later starts.
		Locale locale = new Locale(lang);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

		if (firstRun) {
			Intent intent = new Intent(this, DashboardActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else {
			setResult(RESULT_OK);
		}
		finish();
	}
}
