/*
 * Lists country names taken from the CountryCodes resource, sorted, and on a tap maps the tapped
 * name back to its code by scanning that same resource. Both values are then saved before control
 * returns to Splash.
 */
package com.dralefen.passion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Country list shown when the SIM gives no country. A pick stores prefs simcountrycode and
 * simcountrylongcode, then starts Splash again so the device registration goes on.
 */
public class ChooseCounty extends Activity implements AdapterView.OnItemClickListener {

	/**
	 * Holds the names in sorted order and backs the list adapter, so a tapped position indexes
	 * this list directly.
	 */
	ArrayList<String> countryNames = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_county);

		// Each CountryCodes entry is "CODE,NAME"; only the names are listed.
		String[] countries = getResources().getStringArray(R.array.CountryCodes);
		for (int i = 0; i < countries.length; i++) {
			// Each entry needs at least one comma; only the second field is kept, and an entry
			// without a comma would throw here.
			countryNames.add(countries[i].split(",")[1]);
		}
		// After sorting, positions no longer match the resource order, which is why onItemClick
		// looks the code up by name instead of by index.
		Collections.sort(countryNames, new CountyComparator(this));

		ListView countryList = (ListView) findViewById(R.id.country_list);
		countryList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, countryNames));
		countryList.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String countryName = countryNames.get(position);
		String countryCode = "";
		String[] countries = getResources().getStringArray(R.array.CountryCodes);
		// The first entry whose name matches wins. Because the name came from this same array, a
		// match is found; countryCode stays empty only if none is.
		for (int i = 0; i < countries.length; i++) {
			String[] country = countries[i].split(",");
			if (country[1].equals(countryName)) {
				countryCode = country[0];
				break;
			}
		}
		ShowScheduler.log(null, "ChooseCounty", countryCode + "," + countryName);

		SharedPreferences prefs = getSharedPreferences("activefan", Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor ed = prefs.edit();
		ed.putString("simcountrycode", countryCode);
		ed.putString("simcountrylongcode", countryName);
		// commit writes synchronously, so Splash, started next, already reads the new country
		// values.
		ed.commit();

		Intent intent = new Intent(this, Splash.class);
		// If Splash is still in the back stack, the activities above it are cleared rather than a
		// second Splash being stacked.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
}
