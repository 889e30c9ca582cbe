package com.dralefen.passion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.ListView;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The language, country and chooser screens, started with the intents their callers build, and
 * the about screen reached from the help menu.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseScreensTest {

	private final Locale startLocale = Locale.getDefault();

	@After
	public void restoreLocale() {
		Locale.setDefault(startLocale);
	}

	/** Clicks row position of the screen's only list. */
	private static void pick(Activity activity, int listId, int position) {
		ListView list = (ListView) activity.findViewById(listId);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private static Intent languageIntent(boolean firstRun) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseLanguage.class);
		Bundle b = new Bundle();
		b.putBoolean("firstRun", firstRun);
		intent.putExtras(b);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}

	/** On the first run (from Splash) a pick saves user_lang, applies it and opens the dashboard. */
	@Test
	public void firstRunPickSavesLanguageAndOpensDashboard() {
		ActiveFanStore store = new ActiveFanStore(RuntimeEnvironment.getApplication()).open();
		store.hasSettings();
		store.close();
		ChooseLanguage activity = Robolectric.buildActivity(ChooseLanguage.class, languageIntent(true)).setup().get();

		pick(activity, R.id.language_list, 1);

		store.open();
		Cursor c = store.queryUserVars();
		c.moveToFirst();
		assertEquals("tr", c.getString(2));
		c.close();
		store.close();
		assertEquals("tr", Locale.getDefault().getLanguage());
		assertEquals(DashboardActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	/** From the settings screen a pick returns there instead of opening the dashboard. */
	@Test
	public void settingsPickReturns() {
		ChooseLanguage activity = Robolectric.buildActivity(ChooseLanguage.class, languageIntent(false)).setup().get();

		pick(activity, R.id.language_list, 0);

		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(activity.isFinishing());
	}

	/** A picked country name stores its code and name, then Splash starts again. */
	@Test
	public void countryPickStoresCodesAndRestartsSplash() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseCounty.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		ChooseCounty activity = Robolectric.buildActivity(ChooseCounty.class, intent).setup().get();

		pick(activity, R.id.country_list, activity.countryNames.indexOf("TURKEY"));

		assertEquals("TR", activity.getSharedPreferences("activefan", 4).getString("simcountrycode", ""));
		assertEquals("TURKEY", activity.getSharedPreferences("activefan", 4).getString("simcountrylongcode", ""));
		assertEquals(Splash.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	/**
	 * Each chooser mode returns the picked code word under the key its caller reads: the
	 * dashboard's share (6) and add-picture (7) requests, MyRecords' delete request (80).
	 */
	@Test
	public void chooserReturnsPickUnderCallersKey() {
		assertEquals("WhatsApp", choose(6, 3).getStringExtra(ChooseProgramForShare.EXTRA_SELECTED_TYPE));
		assertEquals("galeridensec", choose(7, 1).getStringExtra(ChooseProgramForShare.EXTRA_SELECTED_TYPE));
		assertEquals("remove_all_unmarkeds", choose(80, 2).getStringExtra(ChooseProgramForShare.EXTRA_ACTION));
	}

	private static Intent choose(int selectionType, int position) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseProgramForShare.class);
		Bundle extras = new Bundle();
		extras.putInt("selection_type", selectionType);
		intent.putExtras(extras);
		ChooseProgramForShare activity = Robolectric.buildActivity(ChooseProgramForShare.class, intent).setup().get();
		pick(activity, R.id.program_list, position);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
		return shadowOf(activity).getResultIntent();
	}

	/** The help menu's about button opens the about screen. */
	@Test
	public void aboutButtonOpensAboutUs() {
		AboutUsAndHelp help = Robolectric.buildActivity(AboutUsAndHelp.class).setup().get();

		help.findViewById(R.id.button_aboutus).performClick();

		Intent started = shadowOf(help).getNextStartedActivity();
		assertEquals(AboutUs.class.getName(), started.getComponent().getClassName());
		AboutUs about = Robolectric.buildActivity(AboutUs.class, started).setup().get();
		assertTrue((about.getActionBar().getDisplayOptions() & android.app.ActionBar.DISPLAY_HOME_AS_UP) != 0);
	}
}
