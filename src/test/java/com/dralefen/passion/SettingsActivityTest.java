package com.dralefen.passion;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The settings screen writes what the user picks into the usettings columns the app reads.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	@Test
	public void waitDurationAndStartTimeAreSavedToUsettings() {
		ActiveFanStore store = new ActiveFanStore(RuntimeEnvironment.getApplication()).open();
		store.hasSettings();
		store.close();
		SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();

		activity.findViewById(R.id.button_bekleme_suresi).performClick();
		activity.waitSpinner.setSelection(4); // 10 minutes
		shadowOf(Looper.getMainLooper()).idle();

		long now = SystemClock.uptimeMillis();
		activity.findViewById(R.id.btnChangeTimeStart).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
		TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateTime(21, 45);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		store.open();
		Cursor c = store.querySettings();
		c.moveToFirst();
		assertEquals(10, c.getInt(3));
		assertEquals(21, c.getInt(5));
		assertEquals(45, c.getInt(6));
		c.close();
		store.close();
	}
}
