/*
 * Two Robolectric tests of proximity dialogs: one shows the dashboard's help dialog fragment in a
 * bare SherlockFragmentActivity, closes it and reads the settings row back; the other registers a
 * shadow proximity sensor, confirms the settings screen's cover test dialog, feeds two sensor
 * events and checks a stored preference.
 */
package com.dralefen.passion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/**
 * The two dialogs about the proximity sensor: the dashboard's one-time help and the settings'
 * cover test.
 */
@RunWith(RobolectricTestRunner.class)
public class ProximityDialogsTest {

	/** Closing the proximity help dialog dismisses it and stores proximity_help = 1. */
	@Test
	public void helpCloseStoresProximityHelpShown() {
		// A plain SherlockFragmentActivity supplies the support fragment manager that the dialog
		// fragment is shown from.
		SherlockFragmentActivity activity = Robolectric.buildActivity(SherlockFragmentActivity.class).setup().get();
		ActiveFanStore store = new ActiveFanStore(activity).open();
		store.hasSettings();
		store.close();
		DashboardActivity$MyProximityDialogFragment fragment = DashboardActivity$MyProximityDialogFragment.newInstance(7);
		fragment.show(activity.getSupportFragmentManager(), "dialog");
		// Showing a fragment commits its transaction later; idling the main looper runs it, so
		// closeButton exists before the click.
		shadowOf(Looper.getMainLooper()).idle();

		fragment.closeButton.performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// The same store object is reopened to read the row the dialog wrote.
		store.open();
		Cursor c = store.querySettings();
		c.moveToFirst();
		// Column 16 is read by position, so this depends on the column order that querySettings
		// returns.
		assertEquals(1, c.getInt(16));
		c.close();
		store.close();
		// The fragment is gone from the manager only after the dismissal is committed, which the
		// idle after the click ensured.
		assertNull(activity.getSupportFragmentManager().findFragmentByTag("dialog"));
	}

	/** The cover test hears the proximity sensor: a slow flip is stored as a proper cover. */
	@Test
	public void coverTestHearsProximitySensor() {
		// The sensor is added before the activity is built, so it is already there when the screen
		// asks the SensorManager for a proximity sensor.
		ShadowSensorManager sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.SENSOR_SERVICE));
		Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
		sensors.addSensor(proximity);
		SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		activity.findViewById(R.id.button_cover).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// lastChangeTime is a static field; moving it ten seconds back makes the events below
		// count as a slow flip.
		SettingsActivity.lastChangeTime = new Date(System.currentTimeMillis() - 10000);
		// A reading of 0 followed by 5 gives a near-then-far change on the same sensor.
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(proximity).setValues(new float[] { 0 }).build());
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(proximity).setValues(new float[] { 5 }).build());

		assertEquals(1, activity.getSharedPreferences("activefan", Context.MODE_MULTI_PROCESS).getInt("duzgun_kapak_4proximity", 0));
	}
}
