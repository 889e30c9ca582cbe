/*
 * Builds the settings screen. onCreate binds the views, fills the country spinner and loads stored
 * values with loadSettings, then attaches listeners that save each change to ActiveFanStore
 * through saveIntSetting, saveStringSetting or saveCountrySetting. Every save is gated by the
 * changed field: loadSettings clears it, and touches, clicks and the time buttons set it to 1, so
 * widgets filled from stored data do not write themselves back. Buttons open their spinners with
 * performClick, the time limits are edited in TimePickerDialogs, and the cover button asks for
 * confirmation before showing the proximity check dialog, which reaches this activity through the
 * static instance and lastChangeTime.
 */
package com.dralefen.passion;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import org.json.JSONObject;

public class SettingsActivity extends SherlockFragmentActivity implements View.OnClickListener, View.OnTouchListener,
		CompoundButton.OnCheckedChangeListener
{

	/**
	 * Set in onCreate to the most recently created activity; listeners and the cover dialog use it
	 * as their context and resource source.
	 */
	static SettingsActivity instance = null;
	/**
	 * The "activefan" preferences, from which loadSettings reads the SIM country long code.
	 */
	static SharedPreferences prefs;
	TextView startTimeText, endTimeText;
	private TextView displayDurationLabel;
	private TextView displayDurationExpLabel;
	private TextView languageText;
	TextView displayDurationValue, waitDurationValue;
	private TextView productSizeValue;
	TextView countryValue, batteryValue, companyValue, startOnBootValue,
			startAutoValue;
	TimePicker timePickerStart, timePickerEnd;
	private Button changeStartTimeButton, changeEndTimeButton;
	String countryLongCode;
	ProgressDialog progressDialog;
	RadioButton displayRadio1, displayRadio2;
	Spinner countrySpinner, waitSpinner, displayDurationSpinner,
			batterySpinner, companySpinner, startOnBootSpinner,
			startAutoSpinner;

	Switch timeSwitch;
	Button countryButton, languageButton, imageSizeButton,
			displayDurationButton, waitButton, batteryButton, companyButton,
			startOnBootButton, startAutoButton, coverButton;
	JSONObject settingsJson = null;
	/**
	 * Save gate. It is 0 while loadSettings fills widgets from stored values and 1 after user
	 * interaction, and the save methods only write when it is nonzero. Only loadSettings sets it
	 * back to 0.
	 */
	int changed = 0;
	String noText = "";
	String yesText = "";
	String removeAccessText = "";

	/**
	 * Time of the last proximity change seen by the cover check dialog, which measures each change
	 * from it and then updates it; it starts at class load time.
	 */
	static Date lastChangeTime = new Date(System.currentTimeMillis());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		// Assigned before anything that reads instance, such as loadSettings, which opens
		// ActiveFanStore with it.
		instance = this;
		// Logs the step number together with the stored SIM country codes, which traces how far
		// onCreate got.
		logStep(1);
		prefs = getSharedPreferences("activefan", MODE_MULTI_PROCESS);

		View v = findViewById(R.id.settings_main_layout);
		v.setOnTouchListener(this);
		logStep(2);
		timeSwitch = (Switch) findViewById(R.id.switch_time);
		timeSwitch.setOnCheckedChangeListener(this);
		timeSwitch.setOnTouchListener(this);

		timeSelectorLayout = findViewById(R.id.time_selector_layout);
		displayFrameLayout = findViewById(R.id.gosterim2_frame);

		// These cached yes and no labels are what the boot and auto-start spinner listeners and
		// loadSettings display.
		noText = String.valueOf(getResources().getText(R.string.hayir));
		yesText = String.valueOf(getResources().getText(R.string.evet));
		removeAccessText = String.valueOf(getResources().getText(
				R.string.settings_yetkiyi_kaldir));

		displayRadio1 = (RadioButton) findViewById(R.id.radioButton_gost_sekl_1);
		displayRadio2 = (RadioButton) findViewById(R.id.radioButton_gost_sekl_2);
		displayRadio1.setOnCheckedChangeListener(this);
		displayRadio2.setOnCheckedChangeListener(this);

		displayRadio1.setOnTouchListener(this);
		displayRadio2.setOnTouchListener(this);
		waitSpinner = (Spinner) findViewById(R.id.spinner_bekleme_suresi);
		batterySpinner = (Spinner) findViewById(R.id.spinner_battery_value);
		companySpinner = (Spinner) findViewById(R.id.spinner_company);
		startOnBootSpinner = (Spinner) findViewById(R.id.spinner_StartOnBoot);
		startAutoSpinner = (Spinner) findViewById(R.id.spinner_start_auto);
		countrySpinner = (Spinner) findViewById(R.id.spinner_country);

		displayDurationSpinner = (Spinner) findViewById(R.id.Spinner_gosterim_suresi);
		displayDurationLabel = (TextView) findViewById(R.id.TextView_gosterim_suresi);
		displayDurationExpLabel = (TextView) findViewById(R.id.TextView_gosterim_suresi_exp);
		displayDurationButton = (Button) findViewById(R.id.button_gosterim_suresi);
		displayDurationButton.setOnClickListener(this);
		displayDurationValue = (TextView) findViewById(R.id.textView_gosterim_suresi_value);
		waitDurationValue = (TextView) findViewById(R.id.textView_bekleme_suresi_value);
		// The value views are shown disabled because they only display values; the buttons next to
		// them make the changes.
		waitDurationValue.setEnabled(false);
		batteryValue = (TextView) findViewById(R.id.textView_battery_value);
		batteryValue.setEnabled(false);
		companyValue = (TextView) findViewById(R.id.textView_company_value);
		companyValue.setEnabled(false);
		startOnBootValue = (TextView) findViewById(R.id.textView_StartOnBoot);
		startOnBootValue.setEnabled(false);
		startAutoValue = (TextView) findViewById(R.id.textView_start_auto);
		startAutoValue.setEnabled(false);
		countryValue = (TextView) findViewById(R.id.textView_country_value);
		countryValue.setEnabled(false);
		productSizeValue = (TextView) findViewById(R.id.textView_tutku_boyutu_value);
		productSizeValue.setEnabled(false);
		languageText = (TextView) findViewById(R.id.textView_language);
		languageText.setEnabled(false);

		logStep(3);
		// The country names must be in the spinner before loadSettings searches it for the stored
		// country.
		populateCountrySpinner();
		logStep(4);
		// Runs before the item listeners are attached and leaves changed at 0, so the selection
		// callbacks that follow save nothing.
		loadSettings();

		logStep(5);
		displayDurationSpinner
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> seldVal,
							View view, int position, long id) {
						// Items must be integer text; the number is saved under calisma_suresi.
						String strDiplayTime = seldVal.getItemAtPosition(position)
								.toString();
						displayDurationValue.setText(strDiplayTime + " "
								+ getResources().getText(R.string.settings_sn));
						saveIntSetting("calisma_suresi",
								Integer.parseInt(strDiplayTime));
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		waitSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> seldVal, View view,
					int position, long id) {
				String strValue = seldVal.getItemAtPosition(position).toString();

				// Items must parse as integers. Values below 10 get two leading spaces so they
				// line up with two-digit ones; for example, "5" shows as "  5".
				int intVal = Integer.parseInt(strValue);

				if (intVal < 10)
					strValue = "  " + strValue;

				waitDurationValue.setText(strValue + " "
						+ getResources().getText(R.string.settings_dk));

				saveIntSetting("bekleme_suresi", intVal);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		batterySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> seldVal, View view,
					int position, long id) {
				String strValue = seldVal.getItemAtPosition(position).toString();

				// Same padding rule as the wait spinner; for example, item "5" shows as "  5 %"
				// and is saved under pil_seviyesi.
				int intVal = Integer.parseInt(strValue);

				if (intVal < 10)
					strValue = "  " + strValue;

				batteryValue.setText(strValue + " %");
				saveIntSetting("pil_seviyesi", intVal);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		companySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> seldVal, View view,
					int position, long id) {
				// The item text itself is both shown and saved under company_code.
				String strValue = seldVal.getItemAtPosition(position).toString();

				companyValue.setText(strValue);
				saveStringSetting("company_code", strValue);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		startOnBootSpinner
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> seldVal,
							View view, int position, long id) {
						// Position 0 means no and 1 means yes; the position itself is saved as
						// start_on_boot.
						int intVal = position;
						String strValue = instance.noText;
						if (intVal == 1)
							strValue = instance.yesText;

						startOnBootValue.setText(strValue);
						saveIntSetting("start_on_boot", intVal);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		startAutoSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> seldVal, View view,
					int position, long id) {
				// Same rule as the boot spinner: position 1 shows the yes text and any other
				// position the no text, and the position is saved as start_auto.
				int intVal = position;
				String strValue = instance.noText;
				if (intVal == 1)
					strValue = instance.yesText;

				startAutoValue.setText(strValue);
				saveIntSetting("start_auto", intVal);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// Country selection is handled by CountrySelectListener, which is given this activity.
		countrySpinner.setOnItemSelectedListener(new CountrySelectListener(this));

		logStep(6);
		imageSizeButton = (Button) findViewById(R.id.setImageSizeButton);
		imageSizeButton.setOnClickListener(this);

		languageButton = (Button) findViewById(R.id.setLanguageButton);
		languageButton.setOnClickListener(this);
		waitButton = (Button) findViewById(R.id.button_bekleme_suresi);
		waitButton.setOnClickListener(this);
		countryButton = (Button) findViewById(R.id.setCountryButton);
		countryButton.setOnClickListener(this);

		batteryButton = (Button) findViewById(R.id.button_setBatteryValue);
		batteryButton.setOnClickListener(this);

		companyButton = (Button) findViewById(R.id.button_setCompanyButton);
		companyButton.setOnClickListener(this);

		startOnBootButton = (Button) findViewById(R.id.button_setStartOnBoot);
		startOnBootButton.setOnClickListener(this);

		startAutoButton = (Button) findViewById(R.id.button_setstart_auto);
		startAutoButton.setOnClickListener(this);

		coverButton = (Button) findViewById(R.id.button_cover);
		coverButton.setOnClickListener(this);

		// The time views show startHour and the related fields, which loadSettings has already
		// filled; they stay 0 if no settings row was found.
		initTimeViews();
		initTimeButtons();

		logStep(7);

		logStep(8);
		ActionBar actionBar = getActionBar();

		logStep(9);
		// The up arrow enabled here arrives as android.R.id.home in onOptionsItemSelected, which
		// finishes the activity.
		actionBar.setDisplayHomeAsUpEnabled(true);
		logStep(10);
	}

	/**
	 * Runs when the start-time dialog is confirmed. It updates the inline picker, saves hour and
	 * minute under separate keys, shows HH:mm, and keeps startHour and startMinute so the next
	 * dialog opens at this time.
	 */
	private TimePickerDialog.OnTimeSetListener startTimeListener = new TimePickerDialog.OnTimeSetListener() {

		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

			timePickerStart.setCurrentHour(hourOfDay);
			timePickerStart.setCurrentMinute(minute);

			saveIntSetting("baslama_saat", hourOfDay);
			saveIntSetting("baslama_dak", minute);

			startTimeText.setText(new StringBuilder().append(formatTwoDigits(hourOfDay))
					.append(":").append(formatTwoDigits(minute)));
			startHour = hourOfDay;
			startMinute = minute;
		}
	};

	/**
	 * Mirror of startTimeListener for the end time and its bitis_ keys.
	 */
	private TimePickerDialog.OnTimeSetListener endTimeListener = new TimePickerDialog.OnTimeSetListener() {

		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

			timePickerEnd.setCurrentHour(hourOfDay);
			timePickerEnd.setCurrentMinute(minute);

			saveIntSetting("bitis_saat", hourOfDay);
			saveIntSetting("bitis_dak", minute);

			endTimeText.setText(new StringBuilder().append(formatTwoDigits(hourOfDay))
					.append(":").append(formatTwoDigits(minute)));
			endHour = hourOfDay;
			endMinute = minute;
		}
	};

	/**
	 * Zero-pads values below 10 to two digits; for example, 7 gives "07" and 13 stays "13".
	 */
	static String formatTwoDigits(int pValue) {
		String wReturn = String.valueOf(pValue);
		if (pValue < 10)
			wReturn = "0" + wReturn;

		return wReturn;
	}

	// Initalize Time Views
	public void initTimeViews() {
		// Capture our View elements
		startTimeText = (TextView) findViewById(R.id.tvTimeStart);
		// Fills both the HH:mm text and the 24-hour pickers with the loaded times; this only
		// displays them, and saving is left to the time listeners.
		endTimeText = (TextView) findViewById(R.id.tvTimeEnd);

		timePickerStart = (TimePicker) findViewById(R.id.timePickerStart);
		timePickerEnd = (TimePicker) findViewById(R.id.timePickerEnd);

		// Set the TextView and Picker values

		startTimeText.setText(new StringBuilder().append(formatTwoDigits(startHour)).append(":")
				.append(formatTwoDigits(startMinute)));
		timePickerStart.setCurrentHour(startHour);
		timePickerStart.setCurrentMinute(startMinute);
		timePickerStart.setIs24HourView(true);

		endTimeText.setText(new StringBuilder().append(formatTwoDigits(endHour)).append(":").append(formatTwoDigits(endMinute)));
		timePickerEnd.setCurrentHour(endHour);
		timePickerEnd.setCurrentMinute(endMinute);
		timePickerEnd.setIs24HourView(true);

	}


	/**
	 * Uses touch listeners, so changed is set to 1 on every touch event and the dialog opens on
	 * touch down, before its listener saves.
	 */
	public void initTimeButtons() {
		// setTimeStartButton Click Handler
		changeStartTimeButton = (Button) findViewById(R.id.btnChangeTimeStart);
		changeStartTimeButton.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent e) {
				// On the touch down, opens a 24-hour dialog preset to the current start time, with
				// the changed gate open so that the time set is saved. Returning false leaves the
				// touch to the button.
				changed = 1;
				if (e.getAction() != MotionEvent.ACTION_DOWN)
					return false;
				TimePickerDialog startDialog = new TimePickerDialog(instance, startTimeListener, startHour, startMinute, true);
				startDialog.show();
				return false;
			}
		});

		// setTimeEndButton Click Handler
		changeEndTimeButton = (Button) findViewById(R.id.btnChangeTimeEnd);
		changeEndTimeButton.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent e) {
				changed = 1;
				if (e.getAction() != MotionEvent.ACTION_DOWN)
					return false;
				TimePickerDialog endDialog = new TimePickerDialog(instance, endTimeListener, endHour, endMinute, true);
				endDialog.show();
				return false;
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		ShowScheduler.log(null, "onActivityResult", String.valueOf(requestCode) + ","
				+ String.valueOf(resultCode));

		// Request 1 is the image size preview started from onClick. On its return, whatever the
		// result code, settings are reloaded (which resets changed to 0) and the saved toast is
		// shown. Request 2, the language chooser, is not handled here.
		if (requestCode == 1)
		{
			loadSettings();
			showSavedToast("");
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// The switch branch has no changed check of its own, but saveIntSetting applies one, so
		// the setChecked call in loadSettings stores nothing.
		if (buttonView == timeSwitch) {
			if (isChecked) {
				timeSelectorLayout.setVisibility(View.VISIBLE);
				saveIntSetting("zaman_sinirlamasi", 1);
			} else {
				timeSelectorLayout.setVisibility(View.GONE);
				saveIntSetting("zaman_sinirlamasi", 0);
			}
		} else if (buttonView == displayRadio1) {
			// Gated by changed like the save, so a radio button checked from code in loadSettings
			// leaves the show's state alone.
			if (isChecked && changed == 1) {
				saveIntSetting("calisma_sekli", 0);
				ShowScheduler.resetProductShowState(this);
			}
		} else if (buttonView == displayRadio2) {
			if (isChecked && changed == 1) {
				saveIntSetting("calisma_sekli", 1);
				ShowScheduler.resetProductShowState(this);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Any click opens the save gate first, so a value chosen from a spinner opened here is
		// stored.
		changed = 1;
		if (v.getId() == R.id.setImageSizeButton) {
			Intent intent = new Intent(instance, ProductPreview.class);
			Bundle b = new Bundle();
			// The preview shows a fixed test image at the current productSize, and its result
			// comes back as request 1.
			String testProductFile = "logo_300.png";
			b.putString("productFileName", testProductFile);
			b.putString("previewtype", "settings");
			b.putInt("psize", productSize);

			intent.putExtras(b);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intent, 1);
		} else if (v.getId() == R.id.button_gosterim_suresi) {
			// Spinners are opened through performClick, so the text views beside them act only as
			// labels.
			Spinner sp = (Spinner) findViewById(R.id.Spinner_gosterim_suresi);
			sp.performClick();
		} else if (v.getId() == R.id.button_bekleme_suresi) {
			Spinner sp = (Spinner) findViewById(R.id.spinner_bekleme_suresi);
			sp.performClick();
		} else if (v.getId() == R.id.button_setBatteryValue) {
			Spinner sp = (Spinner) findViewById(R.id.spinner_battery_value);
			sp.performClick();
		} else if (v.getId() == R.id.button_setCompanyButton) {
			Spinner sp = (Spinner) findViewById(R.id.spinner_company);
			sp.performClick();
		} else if (v.getId() == R.id.button_setStartOnBoot) {
			Spinner sp = (Spinner) findViewById(R.id.spinner_StartOnBoot);
			sp.performClick();
		} else if (v.getId() == R.id.button_setstart_auto) {
			Spinner sp = (Spinner) findViewById(R.id.spinner_start_auto);
			sp.performClick();
		}

		// Asks for confirmation first; only the positive answer shows the proximity check dialog.
		if (v.getId() == R.id.button_cover) {
			ShowScheduler.log(null, "button_cover", "button_cover reCheck !");

			new AlertDialog.Builder(instance)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(
							instance.getResources().getString(
									R.string.dialog_kapak_title))
					.setMessage(
							instance.getResources().getString(
									R.string.dialog_kapak_msg))
					.setPositiveButton(
							instance.getResources().getString(R.string.evet),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									FragmentManager fm = getSupportFragmentManager();
									SettingsActivity$MyDialogFragment editNameDialog = SettingsActivity$MyDialogFragment
											.newInstance(1);
									// Shown through the support fragment manager because the
									// dialog is a Sherlock (support) dialog fragment.
									editNameDialog.show(fm, "fragment_settings");
								}
							})
					.setNegativeButton(
							instance.getResources().getString(R.string.hayir),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// ignore, close the dialog
								}
							}).create().show();
		}
		if (v.getId() == R.id.setCountryButton) {
			Spinner sp = (Spinner) findViewById(R.id.spinner_country);
			sp.performClick();
		}
		if (v.getId() == R.id.setLanguageButton) {
			Intent intent = new Intent(instance, ChooseLanguage.class);
			Bundle b = new Bundle();
			b.putBoolean("firstRun", false);
			intent.putExtras(b);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Request code 2 is ignored by onActivityResult, so the language label is refreshed
			// only by a later loadSettings.
			startActivityForResult(intent, 2);
		}
	}

	/**
	 * Always logs the key and value, but writes only when changed is nonzero. Each write opens and
	 * closes its own ActiveFanStore and shows the saved toast.
	 */
	void saveIntSetting(String CLMNName, int value) {
		ShowScheduler.log(null, "SetDbValues", CLMNName + "," + String.valueOf(value) + ",");

		if (changed != 0) {
			ActiveFanStore fanstore = new ActiveFanStore(instance);
			fanstore.open();
			fanstore.updateSetting(CLMNName, value);
			fanstore.close();
			showSavedToast(CLMNName + "," + String.valueOf(value));
		}
	}

	/**
	 * Same gate and open, write, close pattern as saveIntSetting, for text values stored with
	 * setSettingText.
	 */
	private void saveStringSetting(String CLMNName, String value) {
		ShowScheduler.log(null, "SetDbValues", CLMNName + " < " + value + ",");

		if (changed != 0) {
			ActiveFanStore fanstore = new ActiveFanStore(instance);
			fanstore.open();
			fanstore.setSettingText(CLMNName, value);
			fanstore.close();
			showSavedToast(CLMNName + ":" + value);
		}
	}

	/**
	 * Each CountryCodes entry holds a code, a comma, then an upper-case name, and the name is
	 * compared with the argument upper-cased. For example, an entry "X,NAME" returns "X" for
	 * "Name". An empty name or no match returns "".
	 */
	String getCountryCode(String countryName) {
		if (countryName.equals(""))
			return "";

		String[] allCountries;

		allCountries = getResources().getStringArray(R.array.CountryCodes);

		for (int i = 0; i < allCountries.length; i++) {
			String[] countryArray = allCountries[i].split(",");
			if ((countryArray[1]).equals(countryName.toUpperCase())) {
				return countryArray[0];
			}
		}
		return "";
	}

	@Override
	protected void onResume() {
		super.onResume();
		setTitle(R.string.dashboard_mySettings);
	}

	/**
	 * Writes the value to ActiveFanStore's global variables through setGlobalVar, behind the same
	 * changed gate as the other saves.
	 */
	final void saveCountrySetting(String CLMNName, String value) {
		if (changed != 0) {
			ActiveFanStore fanstore = new ActiveFanStore(instance);
			fanstore.open();
			fanstore.setGlobalVar(CLMNName, value);

			fanstore.close();
			showSavedToast(CLMNName + "," + value);
		}
	}

	/**
	 * Fills the spinner with the names after the comma in CountryCodes, sorted case-insensitively.
	 * The codes are dropped, so getCountryCode maps a name back to its code.
	 */
	private void populateCountrySpinner() {
		String[] allCountries;

		allCountries = getResources().getStringArray(R.array.CountryCodes);
		ArrayList<String> list = new ArrayList<String>();
		String[] newArry;
		for (int i = 0; i < allCountries.length; i++) {
			newArry = allCountries[i].split(",");
			list.add(newArry[1]);
		}

		Collections.sort(list, new Comparator<String>() {
			public int compare(String o1, String o2) {
				return o1.toLowerCase().compareTo(o2.toLowerCase());
			}
		});

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, list);

		countrySpinner.setAdapter(dataAdapter);
	}

	/**
	 * Reads the SIM country codes from "activefan" on each call and only logs them with the step
	 * number.
	 */
	private void logStep(int step) {
		SharedPreferences ActiveFanSettings = getSharedPreferences("activefan",
				MODE_MULTI_PROCESS);
		String simcountrycode = ActiveFanSettings.getString("simcountrycode",
				"");
		String simcountrylongcode = ActiveFanSettings.getString(
				"simcountrylongcode", "");

		ShowScheduler.log(null,
				"settings",
				String.valueOf(step) + " , " + "simcountrycode:"
						+ simcountrycode + "," + simcountrylongcode);
	}

	/**
	 * Read from column 9 of the settings row and passed to the preview as psize.
	 */
	private int productSize;
	private View timeSelectorLayout;
	private View displayFrameLayout;
	/**
	 * Filled by loadSettings and later by the time dialogs; they seed both the inline pickers and
	 * the next dialog.
	 */
	int startHour, endHour;
	int startMinute, endMinute;

	/**
	 * Clears changed first, so neither the widget updates here nor the callbacks they trigger save
	 * anything. The first settings row is read by column position, every column except 15 being
	 * parsed as an int, and spinners are set by matching item text. The language label then comes
	 * from the user vars row and the country from preferences.
	 */
	private void loadSettings() {
		changed = 0;
		ActiveFanStore fanstore = new ActiveFanStore(instance);
		fanstore.open();

		Cursor c = fanstore.querySettings();

		if (c != null & c.getCount() > 0) {
			c.moveToFirst();
			String strVal;

			int calisma_sekli = Integer.parseInt(c.getString(2));
			int beklemesuresisn = Integer.parseInt(c.getString(3));
			int zaman_sinirlamasi = Integer.parseInt(c.getString(4));
			startHour = Integer.parseInt(c.getString(5));
			startMinute = Integer.parseInt(c.getString(6));
			endHour = Integer.parseInt(c.getString(7));
			endMinute = Integer.parseInt(c.getString(8));
			productSize = Integer.parseInt(c.getString(9));

			// Sizes below 10 get two leading spaces; for example, "5" shows as "  5 x".
			String productSizeStr = "";
			if (Integer.parseInt(c.getString(9)) < 10)
				productSizeStr = "  ";
			productSizeStr += c.getString(9) + " x";
			productSizeValue.setText(productSizeStr);

			int reklamsuresisn = Integer.parseInt(c.getString(10));
			int batteryvalue = Integer.parseInt(c.getString(12));
			int startonboot = Integer.parseInt(c.getString(13));
			int startauto = Integer.parseInt(c.getString(14));

			// findSpinnerPosition falls back to position 0 when the stored value is not among the
			// items.
			displayDurationSpinner.setSelection(findSpinnerPosition(
					displayDurationSpinner, String.valueOf(reklamsuresisn)));
			displayDurationValue.setText(String.valueOf(reklamsuresisn) + " "
					+ getResources().getText(R.string.settings_sn));

			// Values other than 0 and 1 leave both radio buttons as they were.
			if (calisma_sekli == 0)
				displayRadio1.setChecked(true);
			else if (calisma_sekli == 1)
				displayRadio2.setChecked(true);

			
			strVal = String.valueOf(beklemesuresisn);
			if (beklemesuresisn < 10)
				strVal = "  " + strVal;

			waitSpinner.setSelection(findSpinnerPosition(waitSpinner,
					String.valueOf(beklemesuresisn)));
			waitDurationValue
					.setText(strVal
							+ " "
							+ getResources().getText(R.string.settings_dk));
			
			strVal = String.valueOf(batteryvalue);
			if (batteryvalue < 10)
				strVal = "  " + strVal;

			batterySpinner.setSelection(findSpinnerPosition(batterySpinner,
					String.valueOf(batteryvalue)));
			batteryValue.setText(strVal + " %");
			
			companySpinner.setSelection(findSpinnerPosition(companySpinner, c
					.getString(15)));
			companyValue.setText(c.getString(15));
			
			strVal = noText;
			if (startonboot == 1)
				strVal = yesText; 
			
			// The stored value is used directly as the position, the same 0/1 rule the spinner
			// listener saves with.
			startOnBootSpinner.setSelection(startonboot);
			startOnBootValue.setText(strVal);
			
			strVal = noText;
			if (startauto == 1)
				strVal = yesText; 
			
			startAutoSpinner.setSelection(startauto);
			startAutoValue.setText(strVal);

			// setChecked can fire onCheckedChanged, whose save is blocked because changed is 0, so
			// visibility is set here directly.
			if (zaman_sinirlamasi == 0) {
				timeSwitch.setChecked(false);
				timeSelectorLayout.setVisibility(View.GONE);
			} else {
				timeSwitch.setChecked(true);
				timeSelectorLayout.setVisibility(View.VISIBLE);
			}
		}
		c.close();
		
		Cursor cU = fanstore.queryUserVars();
		String lngLongCode;
		if (cU != null & cU.getCount() > 0) {
			cU.moveToFirst();
			
			int thisLngIndx = 0;
			// Walks languageCodes in step with languageNames, so the two arrays must share the
			// same order. If the code in column 2 is not found, the label keeps its earlier text.
			for (String lngCode : ShowScheduler.languageCodes) {
				lngLongCode = cU.getString(2);
				if ( lngCode.equals(lngLongCode) ) {
				languageText.setText( String.valueOf(ShowScheduler.languageNames[thisLngIndx]) );
				}
				thisLngIndx += 1;
			}
		}
		cU.close();
		fanstore.close();
		// The country comes from shared preferences, not the database; with no stored long code,
		// the spinner and label are left unchanged.
		String simcountrylongcode = prefs.getString("simcountrylongcode", "");

		if (!simcountrylongcode.equals("")) {
			countrySpinner.setSelection(findSpinnerPosition(countrySpinner,
					simcountrylongcode));
			countryValue.setText(simcountrylongcode);
			countryLongCode = simcountrylongcode;
		}
	}

	/**
	 * The row argument is not shown, so every save displays the same saved message.
	 */
	private void showSavedToast(String row) {
		Toast.makeText(instance,
				getResources().getText(R.string.settings_kaydedildi),
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * Compares item text case-insensitively and returns the first matching index, or 0 when
	 * nothing matches, so an unknown value selects the first item. Setting i to the size ends the
	 * loop after the first hit.
	 */
	private int findSpinnerPosition(Spinner p_spinner, String pSeekTxt) {
		int wReturn = 0;
		int wSpinnerSize = p_spinner.getCount();
		for (int i = 0; i < wSpinnerSize; i++) {
			String wItemTxt = p_spinner.getItemAtPosition(i).toString();
			if (wItemTxt.equalsIgnoreCase(pSeekTxt)) {
				wReturn = i;
				i = wSpinnerSize;
			}
		}
		return wReturn;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		// The settings item is consumed without any action; home finishes this activity.
		case R.id.action_settings:
			return true;
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		// Ids 999 and 998 build the end-time and start-time dialogs from the current values, and
		// any other id returns null. The touch handlers in initTimeButtons build their dialogs
		// directly instead.
		switch (id) {
		case 999:
			// Custom Time Picker Dialog
			dialog = new TimePickerDialog(this, endTimeListener, endHour,
					endMinute, true);
			break;

		case 998:
			// Custom Time Picker Dialog
			dialog = new TimePickerDialog(this, startTimeListener, startHour,
					startMinute, true);
			break;
		}

		return dialog;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A touch on any view using this listener opens the save gate; returning false lets the
		// view handle the touch as usual.
		changed = 1;
		return false;
	}

	public static class PlaceholderFragment extends Fragment {

		public PlaceholderFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// Only inflates the fragment_settings layout, without attaching it to the container.
			return inflater.inflate(R.layout.fragment_settings, container,
					false);
		}
	}
}
