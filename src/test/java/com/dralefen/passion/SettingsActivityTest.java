/*
 * Three Robolectric tests of SettingsActivity: each drives its buttons, spinners and time dialogs
 * as a user would, idles the main looper so posted work runs, then reads the result back from the
 * usettings row by column position, from the globvars table or from the activefan preferences. The
 * store is prepared through ActiveFanStore before the activity is built.
 */
package com.dralefen.passion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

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
		// The spinner's selection listener is delivered through the main looper, so idling runs it
		// before the time is set.
		shadowOf(Looper.getMainLooper()).idle();

		long now = SystemClock.uptimeMillis();
		// Only an ACTION_DOWN touch is sent, with no click, so the button opens its dialog from
		// the touch itself.
		activity.findViewById(R.id.btnChangeTimeStart).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
		TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// updateTime puts 21:45 into the dialog; the positive button then hands that time to the
		// activity.
		dialog.updateTime(21, 45);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		store.open();
		Cursor c = store.querySettings();
		c.moveToFirst();
		// Columns are read by position: 3 holds the 10 wait minutes picked above, 5 and 6 the
		// start hour 21 and minute 45.
		assertEquals(10, c.getInt(3));
		assertEquals(21, c.getInt(5));
		assertEquals(45, c.getInt(6));
		c.close();
		store.close();
	}

	/**
	 * On a later visit, which loads the settings with the save gate closed, one tap on the end
	 * time button opens one dialog, and the time set there is stored and shown on the next visit.
	 */
	@Test
	public void endTimeSetOnALaterVisitIsSavedFromOneDialog() {
		ActiveFanStore store = new ActiveFanStore(RuntimeEnvironment.getApplication()).open();
		store.hasSettings();
		store.close();
		// The first activity runs its whole lifecycle and is destroyed, so the next one built is
		// the later visit the Javadoc describes.
		Robolectric.buildActivity(SettingsActivity.class).setup().pause().stop().destroy();
		SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();

		long now = SystemClock.uptimeMillis();
		// DOWN and UP are both sent here, unlike the first test, so a handler reacting to each
		// touch event would open two dialogs; the count below must still be one.
		activity.findViewById(R.id.btnChangeTimeEnd).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
		activity.findViewById(R.id.btnChangeTimeEnd).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idle();
		// getShownDialogs keeps every dialog shown during the test, so only those still showing
		// are counted.
		assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
		TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateTime(5, 15);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		store.open();
		Cursor c = store.querySettings();
		c.moveToFirst();
		// Columns 7 and 8 hold the end hour and minute.
		assertEquals(5, c.getInt(7));
		assertEquals(15, c.getInt(8));
		c.close();
		store.close();
		// A fresh activity reads the stored end time back and shows both fields with two digits,
		// so 5 and 15 become 05:15.
		activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertEquals("05:15", ((TextView) activity.findViewById(R.id.tvTimeEnd)).getText().toString());
	}

	/**
	 * A new country picked from the screen's spinner is stored, the catalogue date is cleared,
	 * the wait dialog closes, and the next store visit downloads that country's products.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // real text widths, as a phone lays the row out
	public void countryChangeClosesTheWaitDialogAndRefetchesTheCatalogue() {
		Application app = RuntimeEnvironment.getApplication();
		SharedPreferences prefs = app.getSharedPreferences("activefan", 4);
		// market_update_date starts at 1, so reading 0 later proves it was cleared rather than
		// never set.
		prefs.edit().putString("simcountrycode", "TR").putString("simcountrylongcode", "TURKEY").putLong("market_update_date", 1L).commit();
		// AsyncTask background work runs on the calling thread; onPostExecute still waits for the
		// main looper to idle.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ActiveFanStore afStore = new ActiveFanStore(app).open();
		afStore.insertDefaultRows(0);
		afStore.close();
		SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.countryValue.getWidth() > 0);

		activity.findViewById(R.id.setCountryButton).performClick();
		// performItemClick on the last index acts like a user tap, which fires the spinner's
		// selection listener.
		shadowOf(app).getLatestListPopupWindow().performItemClick(activity.countrySpinner.getCount() - 1); // UNITED STATES
		shadowOf(Looper.getMainLooper()).idle();

		// The wait dialog must be closed once the idle above has run the country change.
		assertFalse(activity.progressDialog.isShowing());
		assertEquals(0L, prefs.getLong("market_update_date", -1));
		afStore.open();
		Cursor c = afStore.getDatabase().rawQuery("SELECT device_usercountry FROM globvars", null);
		c.moveToFirst();
		// The new country is stored in globvars as its two-letter code.
		assertEquals("US", c.getString(0));
		c.close();
		// With market_update_date now 0, building store is expected to download the catalogue
		// again.
		Robolectric.buildActivity(store.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		c = afStore.getDatabase().rawQuery("SELECT group_concat(pr_id) FROM product", null);
		c.moveToFirst();
		// group_concat joins every pr_id, so exactly products 201 and 202 must be left after the
		// download.
		assertEquals("201,202", c.getString(0));
		c.close();
		afStore.close();
	}
}
