/*
 * Copies the company spinner's selected item into its label and stores it as "company_code"
 * through the activity's saveCountrySetting helper on each selection.
 */
package com.dralefen.passion;

import android.view.View;
import android.widget.AdapterView;

class CompanyCodeListener implements AdapterView.OnItemSelectedListener {

	final SettingsActivity	activity;

	CompanyCodeListener(SettingsActivity activity) {
		this.activity = activity;
	}

	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

		String cSpinVal = activity.companySpinner.getSelectedItem().toString();

		activity.companyValue.setText(cSpinVal);
		activity.saveCountrySetting("company_code", cSpinVal);
	}

	public void onNothingSelected(AdapterView<?> arg0) {

	}

}
