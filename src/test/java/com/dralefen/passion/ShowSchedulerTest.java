/*
 * Tests ShowScheduler under Robolectric: building the store's product tab lists, resetting the
 * show rotation when MyRecords flags a change, choosing between the product show and a due ad, and
 * the time, battery and phone-call rules that block a show. Each test shares the "activefan"
 * preferences and the database opened in setUp. The product lists are static and reload only after
 * clearProductLists, so tests clear them before loading.
 */
package com.dralefen.passion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;

import java.util.Arrays;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShowSchedulerTest {

	private Application app;
	private SharedPreferences prefs;
	private ActiveFanStore store;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Mode 4 is Context.MODE_MULTI_PROCESS; the scheduler reads these same preferences.
		prefs = app.getSharedPreferences("activefan", 4);
		store = new ActiveFanStore(app).open();
		store.hasSettings();
	}

	@After
	public void tearDown() {
		store.close();
	}

	/** Each store tab gets its own ordering; new rows appear only after clearProductLists. */
	@Test
	public void loadProductListsOrdersTheFiveTabs() {
		// Clears lists that may still be filled from an earlier test.
		ShowScheduler.clearProductLists();
		store.insertProduct(1, "A", 1, 1, "TR", 3, 2, 2, "a.png");
		store.insertProduct(2, "B", 1, 1, "US", 1, 3, 1, "b.png");
		store.insertProduct(3, "C", 1, 1, "TR", 2, 1, 3, "c.png");
		// The stored codes are upper case, yet the country tab below still picks the "TR" rows.
		prefs.edit().putString("simcountrycode", "tr").commit();

		ShowScheduler.loadProductLists(new ActiveFanStore(app), prefs);
		// The world tab sorts by the sixth argument: B has 1, C has 2 and A has 3, giving ids 2,
		// 3, 1.
		assertEquals(Arrays.asList(2, 3, 1), ShowScheduler.worldProductIds);
		assertEquals(Arrays.asList("B", "C", "A"), ShowScheduler.worldProductNames);
		assertEquals(Arrays.asList("b.png", "c.png", "a.png"), ShowScheduler.worldImagePaths);
		// Thumbnails are the image names with a "th_" prefix.
		assertEquals(Arrays.asList("th_b.png", "th_c.png", "th_a.png"), ShowScheduler.worldThumbPaths);
		// Sorted by the last number before the image name: B 1, A 2, C 3.
		assertEquals(Arrays.asList(2, 1, 3), ShowScheduler.countryOrderProductIds);
		// Sorted by the seventh argument: C 1, A 2, B 3.
		assertEquals(Arrays.asList(3, 1, 2), ShowScheduler.gOrderProductIds);
		assertEquals(Arrays.asList(1, 3), ShowScheduler.countryIdProductIds);
		assertEquals(Arrays.asList("A", "C"), ShowScheduler.countryIdProductNames);
		assertEquals(Arrays.asList(1, 2, 3), ShowScheduler.idOrderProductIds);

		store.insertProduct(4, "D", 1, 1, "TR", 4, 4, 4, "d.png");
		ShowScheduler.loadProductLists(new ActiveFanStore(app), prefs);
		// Without a clear, the lists still hold the three earlier rows, not D.
		assertEquals(3, ShowScheduler.idOrderProductIds.size());
		ShowScheduler.clearProductLists();
		ShowScheduler.loadProductLists(new ActiveFanStore(app), prefs);
		assertEquals(Arrays.asList(1, 2, 3, 4), ShowScheduler.idOrderProductIds);
		assertEquals(Arrays.asList(1, 3, 4), ShowScheduler.countryIdProductIds);
	}

	/** A changed record list (MyRecords.setAnyChangedFlag) starts the show rotation over. */
	@Test
	public void changedRecordsResetTheShowRotation() {
		// Every rotation key gets a non-default value, so each reset below can be seen.
		prefs.edit().putString("gosterilen_urun", "12").putInt("gosterilen_urun_order", 4)
				.putBoolean("gosteri_turarasibeklet", true).putInt("gosteri_turarasi_counter", 9)
				.putInt("gosteri_BlankOrder", 2).putInt("gosteri_move_counter", 3)
				.putBoolean("gosteri_ShowBlank", true).commit();

		// get() without setup() is enough, because the flag setter writes the preferences itself.
		Robolectric.buildActivity(MyRecords.class).get().setAnyChangedFlag(true);

		assertEquals("", prefs.getString("gosterilen_urun", null));
		// The order restarts at 1, while the counters return to 0.
		assertEquals(1, prefs.getInt("gosterilen_urun_order", 0));
		assertFalse(prefs.getBoolean("gosteri_turarasibeklet", true));
		assertEquals(0, prefs.getInt("gosteri_turarasi_counter", -1));
		assertEquals(0, prefs.getInt("gosteri_BlankOrder", -1));
		assertEquals(0, prefs.getInt("gosteri_move_counter", -1));
		assertFalse(prefs.getBoolean("gosteri_ShowBlank", true));
	}

	@Test
	public void startsProductShowWhenNoAdIsDue() {
		// With no ads and no limits set, the product show opens.
		ShowScheduler.checkAndStartShow(app);

		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(ProductShow.class.getName(), started.getComponent().getClassName());
		// The activity is started from the application context, so it needs
		// FLAG_ACTIVITY_NEW_TASK.
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	/** An ad whose showings are used up is skipped; the due one is shown and counted. */
	@Test
	public void dueAdStartsReklamShowAndIsCounted() {
		// The two ads differ only in the third argument and the image; ad 5 is the one skipped.
		store.saveAdvert(0, 5, 0, 6, "2020-01-01", "2099-12-31", 0, 0, 23, 59, "reklam_5.jpg", 0);
		store.saveAdvert(0, 7, 3, 6, "2020-01-01", "2099-12-31", 0, 0, 23, 59, "reklam_7.jpg", 0);

		ShowScheduler.checkAndStartShow(app);

		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(ReklamShow.class.getName(), started.getComponent().getClassName());
		// The message carries the chosen ad's id after the "|".
		assertEquals("reklamtest|7", started.getStringExtra("message"));
		Cursor c = store.rawQuery("SELECT gosterilme_sayisi FROM reklam WHERE _id = 7");
		c.moveToFirst();
		assertEquals(1, c.getInt(0));
		c.close();
	}

	/** Time window (also across midnight), battery level and a phone call each block a show. */
	@Test
	public void blockingRules() {
		Calendar now = Calendar.getInstance();
		// Minutes since midnight, for example 600 at 10:00.
		int minutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
		store.updateSetting("zaman_sinirlamasi", 1);
		// At 600 the window runs from 720 to 480 (12:00 over midnight to 08:00), so now lies two
		// hours outside it.
		setWindow((minutes + 120) % 1440, (minutes + 1320) % 1440);
		ShowScheduler.checkAndStartShow(app);
		// A null here means that no show was started.
		assertNull(shadowOf(app).getNextStartedActivity());

		// Starts a minute after now and runs over midnight up to now: now is inside.
		setWindow((minutes + 1) % 1440, minutes);
		store.updateSetting("pil_seviyesi", 20);
		// A battery level of 19 is below the limit of 20.
		prefs.edit().putInt("battery_value", 19).commit();
		ShowScheduler.checkAndStartShow(app);
		assertNull(shadowOf(app).getNextStartedActivity());

		// A level of exactly 20 passes the battery rule, so only the call state blocks this
		// attempt.
		prefs.edit().putInt("battery_value", 20).putInt("incoming_phonecall", 2).commit();
		ShowScheduler.checkAndStartShow(app);
		assertNull(shadowOf(app).getNextStartedActivity());

		prefs.edit().putInt("incoming_phonecall", 0).commit();
		ShowScheduler.checkAndStartShow(app);
		// Once no rule blocks, the product show starts.
		assertEquals(ProductShow.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Splits minutes into the stored hour and minute settings, for example 1439 into 23 and 59.
	 */
	private void setWindow(int start, int end) {
		store.updateSetting("baslama_saat", start / 60);
		store.updateSetting("baslama_dak", start % 60);
		store.updateSetting("bitis_saat", end / 60);
		store.updateSetting("bitis_dak", end % 60);
	}
}
