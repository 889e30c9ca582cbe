/*
 * Drives the manifest receivers through Robolectric: each test sends a system broadcast and idles
 * the main looper so the receiver runs, then checks what it started or stored, through
 * ActiveFanStore settings, the shadow application and shared preferences.
 */
package com.dralefen.passion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/**
 * The manifest receivers: boot start of the watcher service and the phone-call state.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundReceiversTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** BOOT_COMPLETED starts ActionActivityService only when start_on_boot and the system are on. */
	@Test
	public void bootStartsServiceOnlyWhenStartOnBootAndSystemOn() {
		ShadowApplication shadowApp = shadowOf(app);
		ActiveFanStore store = new ActiveFanStore(app).open();
		store.hasSettings();
		// First case: start_on_boot is on but gosterim_acik is off.
		store.updateSetting("start_on_boot", 1);
		store.updateSetting("gosterim_acik", 0);
		store.close();
		boot();
		// getNextStartedService takes the oldest start from the shadow's queue, so null here means
		// this boot started nothing.
		assertNull(shadowApp.getNextStartedService());

		store.open();
		store.updateSetting("start_on_boot", 0);
		store.updateSetting("gosterim_acik", 1);
		store.close();
		boot();
		// gosterim_acik is on but start_on_boot is off, and still nothing starts.
		assertNull(shadowApp.getNextStartedService());

		store.open();
		store.updateSetting("start_on_boot", 1);
		store.close();
		boot();
		// With both on, the next started service is ActionActivityService.
		assertEquals(ActionActivityService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
	}

	/** The first PHONE_STATE broadcast hooks CallStateListener, which stores each call state. */
	@Test
	public void phoneStateBroadcastStoresCallState() {
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// Changing the shadow's call state notifies the listener that the first broadcast hooked;
		// the -1 default below makes a missing write fail the check.
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
		assertEquals(TelephonyManager.CALL_STATE_RINGING, app.getSharedPreferences("activefan", 4).getInt("incoming_phonecall", -1));
	}

	private void boot() {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Broadcasts are delivered on the main looper, so idling it runs the receiver before the
		// caller's checks.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
