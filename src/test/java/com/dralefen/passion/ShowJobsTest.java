package com.dralefen.passion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnozo.shutterbug.FetchableImageView;

import java.util.Date;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/**
 * The background jobs as the app joins them: the watcher service starts a show on screen-off or a
 * cover flip (unless the battery is low), the show runs on its own timer to its end and locks the
 * device, a destroyed watcher is restarted, and LocService takes one location fix.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowJobsTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = app.getSharedPreferences("activefan", 4);

	/** System on, one checked text record, 1 s show time: each record stays 3 one-second ticks. */
	@Before
	public void setUp() {
		ActiveFanStore store = new ActiveFanStore(app).open();
		store.hasSettings();
		store.updateSetting("gosterim_acik", 1);
		store.updateSetting("calisma_suresi", 1);
		store.insertUserProduct(app, "Merhaba", 9999, 1, 2, null, "Merhaba", 1, "Caveat-Bold.ttf", "#FF0000", 0);
		store.close();
	}

	/**
	 * Without a proximity sensor a screen-off starts ProductShow, which shows the record, ends the
	 * round, locks the device and marks the next screen-off as its own; that one starts nothing.
	 */
	@Test
	public void screenOffShowsTheRecordsAndLocks() throws InterruptedException {
		Robolectric.buildService(ActionActivityService.class).create().startCommand(0, 1);
		assertTrue(ShowScheduler.enabled);
		Intent started = screenOff();
		assertEquals(ProductShow.class.getName(), started.getComponent().getClassName());

		ActivityController<ProductShow> show = Robolectric.buildActivity(ProductShow.class, started).create();
		ViewGroup container = show.get().containerView;
		boolean[] shown = drawnWith(container, () -> container.getVisibility() == View.VISIBLE
				&& container.getChildAt(0) instanceof TextView && "Merhaba".equals(((TextView) container.getChildAt(0)).getText().toString()));
		show.start().resume().visible();
		runToEnd(show.get());
		show.pause().stop().destroy();
		assertTrue(shown[0]);
		assertTrue(app.getSystemService(KeyguardManager.class).isDeviceLocked());
		assertEquals(9, prefs.getInt("ShowDurumu", 0));
		assertTrue(prefs.getBoolean("Screen_Off_Manual", false));

		assertNull(screenOff());
		assertFalse(prefs.getBoolean("Screen_Off_Manual", true));
	}

	/** With a proximity sensor, a second change within coverFlipMillis while the screen is off starts the show. */
	@Test
	public void coverFlipStartsTheShow() {
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_PROXIMITY, true);
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
		shadowOf(sensors).addSensor(proximity);
		Robolectric.buildService(ActionActivityService.class).create().startCommand(0, 1);
		assertFalse(ShowScheduler.enabled);
		shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(false);
		// Events closer than two seconds to the service's start are ignored; the last change was long ago.
		prefs.edit().putLong("ActionService_created", System.currentTimeMillis() - 3000).commit();
		ActionActivityService.lastSensorTime = new Date(0);

		proximity(sensors, proximity, 5); // the first reading after registering is dropped
		proximity(sensors, proximity, 0);
		assertNull(shadowOf(app).getNextStartedActivity());
		proximity(sensors, proximity, 5);
		assertEquals(ProductShow.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	private static void proximity(SensorManager sensors, Sensor proximity, float distance) {
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[] { distance }).build(), proximity);
	}

	/** A due ad makes the screen-off start ReklamShow, which shows its image from the server and locks. */
	@Test
	public void screenOffShowsADueAdAndLocks() throws InterruptedException {
		ActiveFanStore store = new ActiveFanStore(app).open();
		store.saveAdvert(0, 2, 3, 6, "2000-01-01", "2099-12-31", 0, 0, 23, 59, "reklam_2.jpg", 0);
		store.close();
		Robolectric.buildService(ActionActivityService.class).create().startCommand(0, 1);
		Intent started = screenOff();
		assertEquals("reklamtest|2", started.getStringExtra("message"));

		ActivityController<ReklamShow> show = Robolectric.buildActivity(ReklamShow.class, started).create();
		FetchableImageView image = show.get().productImage;
		boolean[] shown = drawnWith(image, () -> image.getVisibility() == View.VISIBLE && image.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 240);
		show.start().resume().visible();
		runToEnd(show.get());
		assertTrue(shown[0]);
		assertTrue(app.getSystemService(KeyguardManager.class).isDeviceLocked());
		assertEquals(9, prefs.getInt("ShowDurumu", 0));
	}

	/** The service's battery receiver stores the level; below the settings' level a screen-off starts nothing. */
	@Test
	public void lowBatteryKeepsTheShowOff() {
		ActiveFanStore store = new ActiveFanStore(app).open();
		store.updateSetting("pil_seviyesi", 25);
		store.close();
		Robolectric.buildService(ActionActivityService.class).create().startCommand(0, 1);
		app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 10).putExtra("scale", 50));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(20, prefs.getInt("battery_value", 0));
		assertNull(screenOff());
	}

	/** A destroyed watcher leaves an alarm whose RestartServiceReceiver starts it again (system on). */
	@Test
	public void destroyedServiceIsRestarted() throws Exception {
		Robolectric.buildService(ActionActivityService.class).create().startCommand(0, 1).destroy();
		shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm().operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ActionActivityService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	/** LocService asks the best provider for updates; the first fix stops the service. */
	@Test
	public void locServiceStopsAfterTheFirstFix() {
		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		ServiceController<LocService> service = Robolectric.buildService(LocService.class).create();
		assertEquals(1, prefs.getInt("location_servis_status", 0));

		shadowOf(locations).simulateLocation(new Location(LocationManager.NETWORK_PROVIDER));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
		assertEquals(0, prefs.getInt("location_servis_status", 1));
	}

	/** Sends SCREEN_OFF as the system does and returns the activity it started, if any. */
	private Intent screenOff() {
		// The service ignores a screen-off within two seconds of its start.
		prefs.edit().putLong("ActionService_created", System.currentTimeMillis() - 3000).commit();
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app).getNextStartedActivity();
	}

	/** Whether a frame is drawn while the state holds (checked as each frame is about to be drawn). */
	private static boolean[] drawnWith(View view, BooleanSupplier state) {
		boolean[] seen = { false };
		view.getViewTreeObserver().addOnPreDrawListener(() -> {
			seen[0] |= state.getAsBoolean();
			return true;
		});
		return seen;
	}

	/** The show's Timer ticks on its own thread and posts view work to the main looper. */
	private static void runToEnd(Activity show) throws InterruptedException {
		for (int i = 0; i < 300 && !show.isFinishing(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("show did not end", show.isFinishing());
	}
}
