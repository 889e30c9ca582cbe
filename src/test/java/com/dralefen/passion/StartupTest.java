package com.dralefen.passion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.FeatureInfo;
import android.database.Cursor;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.EditText;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * The start-up jobs as Splash joins them (registration, daily enabled and version check,
 * catalogue, my-list upload), push registration and feedback, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = app.getSharedPreferences("activefan", 4);
	private final Locale startLocale = Locale.getDefault();
	private final String serviceUrl = ShowScheduler.dbServiceUrl;
	private String simCountry = "tr";

	@After
	public void restore() {
		Locale.setDefault(startLocale);
		ShowScheduler.dbServiceUrl = serviceUrl;
	}

	/** Idles the main looper while SplashThread and the AsyncTasks work, until done (at most 20 s). */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean() && System.currentTimeMillis() < end; Thread.sleep(20))
			shadowOf(Looper.getMainLooper()).idle();
	}

	/** Launches Splash on a device whose WiFi MAC (the device id) is deviceId, SIM country simCountry. */
	private Splash launch(String deviceId, BooleanSupplier done) throws InterruptedException {
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setMacAddress(deviceId);
		shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(wifi);
		shadowOf(app.getSystemService(TelephonyManager.class)).setSimCountryIso(simCountry);
		// A phone's feature list always holds the OpenGL ES version entry; Robolectric's is empty.
		FeatureInfo glEs = new FeatureInfo();
		glEs.reqGlEsVersion = 0x20000;
		shadowOf(app.getPackageManager()).addSystemAvailableFeature(glEs);
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		waitFor(done);
		return splash;
	}

	private boolean started() {
		return shadowOf(app).peekNextStartedActivity() != null;
	}

	private BooleanSupplier toastAfter() {
		int shown = ShadowToast.shownToastCount();
		return () -> ShadowToast.shownToastCount() > shown;
	}

	/** A device the server registered as user 77, with deviceId stored and the language chosen. */
	private void registered(String deviceId) {
		ActiveFanStore store = new ActiveFanStore(app).open();
		store.hasSettings();
		store.insertDefaultRows(1);
		store.updateDeviceRegistration(1, "0", "", "77", "tr");
		store.updateUserLanguage("en");
		store.close();
		prefs.edit().putString("deviceid", deviceId).commit();
	}

	private int globalInt(int column) {
		ActiveFanStore store = new ActiveFanStore(app).open();
		Cursor c = store.queryGlobalVars();
		c.moveToFirst();
		int value = c.getInt(column);
		c.close();
		store.close();
		return value;
	}

	private static boolean today(long millis) {
		return System.currentTimeMillis() - millis < 60000;
	}

	/**
	 * A fresh install registers (status 1, userid), passes the enabled check, loads its country's
	 * catalogue, starts push registration and opens the language choice.
	 */
	@Test
	public void freshInstallRegistersChecksLoadsCatalogueAndOpensLanguage() throws Exception {
		launch("0A:1B:2C:3D:4E:5F", this::started);

		assertEquals(1, globalInt(1));
		assertEquals(String.valueOf(globalInt(5)), prefs.getString("userid", ""));
		assertTrue(globalInt(5) > 1000);
		assertTrue(today(prefs.getLong("logincheck_update_date", 0)));
		assertTrue(today(prefs.getLong("market_update_date", 0)));
		ActiveFanStore store = new ActiveFanStore(app).open();
		Cursor c = store.queryProducts("pr_id", null);
		assertEquals(3, c.getCount());
		c.moveToLast();
		assertEquals(103, c.getInt(0));
		assertEquals("TR", c.getString(5));
		c.close();
		store.close();
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(ChooseLanguage.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("firstRun", false));
		assertEquals(RegService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	/**
	 * A blocked device is refused at registration (status 2) and gets no further; the next start
	 * shows the server's message and stops there.
	 */
	@Test
	public void blockedDeviceStopsAtSplashWithServersMessage() throws Exception {
		launch("device-blocked-0001", toastAfter());
		assertEquals(2, globalInt(1));
		assertNull(shadowOf(app).peekNextStartedActivity());

		launch("device-blocked-0001", toastAfter());
		assertEquals("Device is unregistered !\n\nThis device is blocked.\nError Code : 3", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).peekNextStartedActivity());
	}

	/** A registered device goes to the enabled check, not to registration; disabled, it stops there. */
	@Test
	public void disabledDeviceGetsNotEnabledAlert() throws Exception {
		registered("device-disabled-0002");

		launch("device-disabled-0002", toastAfter());

		assertEquals("This device is not enabled.\n\nid: 0002", ShadowToast.getTextOfLatestToast());
		assertEquals("77", prefs.getString("userid", ""));
		assertEquals(0, prefs.getLong("logincheck_update_date", 0));
		assertNull(shadowOf(app).peekNextStartedActivity());
	}

	/** The dummy WiFi MAC of newer phones, with no wlan0 address, leaves the device id to ANDROID_ID. */
	@Test
	public void dummyMacFallsBackToAndroidId() throws Exception {
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f00d4c3b2a190");
		launch("02:00:00:00:00:00", this::started);

		assertEquals("5e1f00d4c3b2a190", prefs.getString("deviceid", ""));
	}

	/** Without a SIM country registration waits: Splash closes and the country choice opens. */
	@Test
	public void noSimCountryOpensCountryChoice() throws Exception {
		simCountry = "";
		Splash splash = launch("0A:1B:2C:3D:4E:5F", this::started);

		assertEquals(ChooseCounty.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
		assertEquals(0, globalInt(1));
	}

	/** With the server unreachable, registration, enabled check and catalogue fail open. */
	@Test
	public void unreachableServerFailsOpen() throws Exception {
		// A failed request must not hand back an earlier request's body (here the server's NOTOK).
		new HttpRequest().request(serviceUrl, "POST", new ArrayList<>(), 8000);
		try (ServerSocket closed = new ServerSocket(0)) {
			ShowScheduler.dbServiceUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/service";
		}

		launch("0A:1B:2C:3D:4E:5F", this::started);

		assertEquals(0, globalInt(1));
		assertEquals(0, prefs.getLong("logincheck_update_date", 0));
		assertEquals(0, prefs.getLong("market_update_date", 0));
		assertEquals(ChooseLanguage.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	/** Splash's update dialog: its layout holds the text, Yes (1) and No (2). */
	private static ViewGroup updateDialog() {
		return (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
	}

	/**
	 * The enabled check's version status: OKV gives an update dialog that may be declined (the
	 * start goes on), OKVM one that can only be accepted (market page, Splash closes).
	 */
	@Test
	public void olderVersionGetsUpdateDialog() throws Exception {
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		registered("0A:1B:2C:3D:4E:5F");
		launch("0A:1B:2C:3D:4E:5F", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().getClass() == Dialog.class);
		ViewGroup buttons = updateDialog();
		assertEquals("OKV", prefs.getString("Version_status", ""));
		assertTrue(buttons.getChildAt(2).isEnabled());
		buttons.getChildAt(2).performClick();
		waitFor(this::started);
		assertEquals(DashboardActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 1;
		prefs.edit().remove("logincheck_update_date").commit();
		Dialog okv = ShadowDialog.getLatestDialog();
		Splash splash = launch("0A:1B:2C:3D:4E:5F", () -> ShadowDialog.getLatestDialog() != okv && ShadowDialog.getLatestDialog().getClass() == Dialog.class);
		buttons = updateDialog();
		assertEquals("OKVM", prefs.getString("Version_status", ""));
		assertFalse(buttons.getChildAt(2).isEnabled());
		assertFalse(started());
		buttons.getChildAt(1).performClick();
		assertEquals("market://details?id=com.dralefen.passion", shadowOf(app).getNextStartedActivity().getDataString());
		assertTrue(splash.isFinishing());
	}

	/** With no app for store links, accepting the forced update still closes the dialog and Splash. */
	@Test
	public void forcedUpdateWithoutStoreAppClosesSplash() throws Exception {
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 1;
		registered("0A:1B:2C:3D:4E:5F");
		Splash splash = launch("0A:1B:2C:3D:4E:5F", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().getClass() == Dialog.class);
		Dialog update = ShadowDialog.getLatestDialog();
		shadowOf(app).checkActivities(true);
		updateDialog().getChildAt(1).performClick();

		assertFalse(update.isShowing());
		assertTrue(splash.isFinishing());
	}

	/**
	 * A registered device with today's stamps makes no check or catalogue request (stamps and
	 * table unchanged) but uploads its changed list, and opens the dashboard.
	 */
	@Test
	public void todaysStampsSkipRequestsAndChangedListIsUploaded() throws Exception {
		registered("0A:1B:2C:3D:4E:5F");
		ActiveFanStore store = new ActiveFanStore(app).open();
		store.insertUserProduct(app, "101", 9999, 1, 0, null, "", 0, "", "", 0);
		store.close();
		long stamp = System.currentTimeMillis();
		prefs.edit().putLong("logincheck_update_date", stamp).putLong("market_update_date", stamp)
				.putBoolean("myproducts_anyChanged", true).commit();

		launch("0A:1B:2C:3D:4E:5F", () -> started() && !prefs.getBoolean("myproducts_anyChanged", true));

		assertTrue(today(prefs.getLong("myrecords_update_date", 0)));
		assertEquals(stamp, prefs.getLong("logincheck_update_date", 0));
		assertEquals(stamp, prefs.getLong("market_update_date", 0));
		assertEquals("77", prefs.getString("userid", ""));
		store.open();
		Cursor c = store.queryProducts("pr_id", null);
		assertEquals(0, c.getCount());
		c.close();
		store.close();
		assertEquals(DashboardActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	/** RegService registers with the push client and the app server, stores the id and stops. */
	@Test
	public void regServiceStoresRegistrationId() throws Exception {
		prefs.edit().putString("simserialno", "0A:1B:2C:3D:4E:5F").commit();

		Robolectric.buildService(RegService.class).create();
		waitFor(() -> !prefs.getString("registration_id", "").isEmpty());

		assertTrue(prefs.getString("registration_id", "").startsWith("YOUR_GCM_SENDER_ID:"));
		assertEquals(3, prefs.getInt("appVersion", 0));
		assertEquals(0, prefs.getInt("registration_servis_status", 1));
	}

	/** Feedback with a message is sent (toast, form closes); an empty message is refused. */
	@Test
	public void feedbackIsSentOrRefused() throws Exception {
		OneriSikayet form = Robolectric.buildActivity(OneriSikayet.class).setup().get();
		((EditText) form.findViewById(R.id.EditTextName)).setText("Ali");
		((EditText) form.findViewById(R.id.EditTextEmail)).setText("ali@example.com");
		((EditText) form.findViewById(R.id.EditTextFeedbackBody)).setText("Nice app");
		form.findViewById(R.id.ButtonSendFeedback).performClick();
		waitFor(form::isFinishing);
		assertEquals("Your message has been sent.", ShadowToast.getTextOfLatestToast());

		form = Robolectric.buildActivity(OneriSikayet.class).setup().get();
		BooleanSupplier answered = toastAfter();
		form.findViewById(R.id.ButtonSendFeedback).performClick();
		waitFor(answered);
		assertEquals("Your message could not be sent.", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
	}
}
