/*
 * Shows a dialog that asks the user to close and reopen the phone's cover, and judges the cover by
 * the timing of proximity sensor changes. onCreate reads the "num" argument that newInstance set.
 * onCreateView builds the view, resets both flags and registers this fragment as the proximity
 * listener; the close button and onDetach unregister it. Each proximity event after the first is
 * timed against the static SettingsActivity.lastChangeTime. The verdict is shown in the status
 * text and written to the "activefan" shared preferences, and lastChangeTime is then moved
 * forward.
 */
package com.dralefen.passion;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockDialogFragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SettingsActivity$MyDialogFragment extends SherlockDialogFragment
			implements SensorEventListener {
		/**
		 * Set true each time the view is built, so the first reading after that is skipped rather
		 * than timed; the try button's handler sets it again.
		 */
		Boolean firstEvent = true;
		/**
		 * Once true, onSensorChanged returns at once, so a later slow change cannot overwrite a
		 * failed check.
		 */
		Boolean problemFound = false;

		View statusView;
		Button tryButton, closeButton;

		int dialogNumber;

		// Store instance variables based on arguments passed
		static SettingsActivity$MyDialogFragment newInstance(int num) {
			SettingsActivity$MyDialogFragment f = new SettingsActivity$MyDialogFragment();

			// Supply num input as an argument.
			Bundle args = new Bundle();
			// The value goes in through the arguments Bundle, not the constructor, so it survives
			// when the system recreates the fragment through the public empty constructor.
			args.putInt("num", num);
			f.setArguments(args);

			return f;
		}

		// Empty constructor, required as per Fragment docs
		public SettingsActivity$MyDialogFragment() {
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// getArguments() is null unless the fragment came from newInstance, so a fragment made
			// with the bare constructor fails here.
			dialogNumber = getArguments().getInt("num");
			// Theme 0 keeps the default theme, and the normal style keeps the title bar that
			// onCreateView fills.
			setStyle(SherlockDialogFragment.STYLE_NORMAL, 0);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {

			View view = null;

			// The title is read through the static SettingsActivity.instance, so that activity
			// must have been created before this dialog.
			getDialog()
					.setTitle(
							SettingsActivity.instance.getResources().getString(
									R.string.title_activity_proximity_dialog));

			view = inflater.inflate(R.layout.fragment_dialog4sensor, container,
					false);

			statusView = view.findViewById(R.id.dialog4sensor_textdurum);

			((TextView) statusView)
					.setText("Kapağınızın uygun olup olmadığının kontrolü için şimdi lütfen telefonunuzun kapağını kapatın ve açın !");

			tryButton = (Button) view.findViewById(R.id.dialog4sensor_try);
			tryButton
					.setOnClickListener(new android.view.View.OnClickListener() {

						public void onClick(View v) {
							firstEvent = true;
						}
					});

			// The try button starts hidden, and onSensorChanged hides it again on each timed
			// event.
			tryButton.setVisibility(View.GONE);
			closeButton = (Button) view.findViewById(R.id.dialog4sensor_close);
			closeButton
					.setOnClickListener(new android.view.View.OnClickListener() {

						public void onClick(View v) {
							SettingsActivity$MyDialogFragment.this.dismiss();
							// Unregisters right after dismissing, as well as in onDetach, so
							// readings stop as soon as the user closes the dialog.
							setSensorListening(false);
						}
					});

			// Both flags are reset before listening, so a rebuilt view starts a fresh check even
			// after a failed one.
			firstEvent = true;
			problemFound = false;
			setSensorListening(true);

			return view;
		}

		public void setStatusText(String pText) {
			((TextView) statusView).setText(pText);
		}

		/**
		 * Gets the SensorManager through getActivity(), so it must only be called while the
		 * fragment is attached; unregistering removes this listener from every sensor.
		 */
		private void setSensorListening(boolean listenNow) {
			SensorManager sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
			if (listenNow) {
				sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY), SensorManager.SENSOR_DELAY_NORMAL);
			} else {
				sensorManager.unregisterListener(this);
			}
		}

		@Override
		public void onDetach() {
			// Unregisters before super.onDetach, while getActivity() still returns the activity
			// that setSensorListening needs.
			setSensorListening(false);

			super.onDetach();
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
			// nothing
		}

		/**
		 * Ignores the first reading after opening, then times each proximity change against the
		 * previous one. A change faster than ShowScheduler.coverFlipMillis milliseconds stores -1
		 * in duzgun_kapak_4proximity and sets problemFound, which stops further checks until the
		 * view is rebuilt. A slower change stores 1.
		 */
		@Override
		public void onSensorChanged(SensorEvent event) {
			if ((problemFound))
				return;
			if (firstEvent == true) {
				firstEvent = false;
				return;
			}

			int roundedValue = Math.round(event.values[0]);

			// Only the proximity sensor is registered, so every event that gets past the two flags
			// reaches this branch.
			if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {

				tryButton.setVisibility(Button.GONE);
				SimpleDateFormat sdfDate;
				sdfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS",
						Locale.getDefault());
				String thisDate = sdfDate.format(new Date());

				Date thisDateObj = new Date(System.currentTimeMillis());
				// Milliseconds since the last recorded change; for example, a reading at 10,500 ms
				// after one at 10,200 ms gives 300.
				long diff = thisDateObj.getTime() - SettingsActivity.lastChangeTime.getTime();

				ShowScheduler.log(null, "Settings", "status changed in " + diff + " milisecods");

				// With coverFlipMillis at 500, for example, a diff of 300 fails the cover and a
				// diff of 800 passes it.
				if (diff < ShowScheduler.coverFlipMillis) {
					ShowScheduler.log(null, "Settings", "!!!!!!!!!!!!!! Problemli kapak !!!!!!!!!!!!!!");
					problemFound = true;
					setStatusText(SettingsActivity.instance.getResources().getString(R.string.sensordialog_notokmsg));
					// MODE_MULTI_PROCESS matches how the activity opens the same "activefan" file,
					// and commit writes the flag synchronously.
					SharedPreferences ActiveFanSettings = SettingsActivity.instance.getSharedPreferences("activefan", Context.MODE_MULTI_PROCESS);
					SharedPreferences.Editor prefEditor = ActiveFanSettings.edit();
					prefEditor.putInt("duzgun_kapak_4proximity", -1);
					prefEditor.commit();


				} else {
					ShowScheduler.log(null, "Settings", "!!!!!!!!!!!!!! Düzgün kapak !!!!!!!!!!!!!!");
					setStatusText(SettingsActivity.instance.getResources().getString(R.string.sensordialog_okmsg));
					closeButton.setText( SettingsActivity.instance.getResources().getString(R.string.dialog_kapatKapat) );
					SharedPreferences ActiveFanSettings = SettingsActivity.instance.getSharedPreferences("activefan", Context.MODE_MULTI_PROCESS);
					SharedPreferences.Editor prefEditor = ActiveFanSettings.edit();
					prefEditor.putInt("duzgun_kapak_4proximity", 1);
					prefEditor.commit();
				}

				// Updated on both verdicts, so the next change is timed from this one.
				SettingsActivity.lastChangeTime = new Date(System.currentTimeMillis());
			}

		}

	}
