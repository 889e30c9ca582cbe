/*
 * Background service that listens to the proximity sensor and asks ShowScheduler to start a show
 * when two proximity changes come close together while the screen is off. onCreate registers the
 * sensor listener and the screen and battery receivers, and resets flags in the shared "activefan"
 * preferences. onDestroy unregisters them and clears the same flags. Each sensor event reloads
 * settings from ActiveFanStore through loadSettings. The decision then rests on those fields, on
 * preference flags set elsewhere, and on the static lastSensorTime. The service is sticky, so the
 * system recreates it after killing it.
 */
package com.dralefen.passion;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

// Watches the proximity sensor and starts the product show while the screen is off.
public class ActionActivityService extends Service implements SensorEventListener {
	private static boolean enabled = true;
	private SensorManager sensorManager;
	private Sensor proximitySensor;
	/**
	 * Starts true, so the first reading delivered after the listener is registered is dropped
	 * without touching lastSensorTime.
	 */
	private Boolean firstEvent = true;
	Boolean ignoreEvents = false;
	boolean destroyLogging = true;
	boolean verbose = true;
	private float baseline;
	private float gravity;
	private float gravityLimit;
	/**
	 * Filled by loadSettings from settings columns 1 and 17. showActive must be 1 for a show to
	 * start, and a productShowRunning of 1 blocks sensor handling.
	 */
	int showActive, productShowRunning;
	int productId = -1;
	Boolean proximityMissing = false;
	int delayLimit;
	int eventCount = 0;
	int retryCount = 0;
	int lastIndex = 0;
	int counter = 1;
	int brightness;
	int volume;
	int speed;
	int mode;
	Boolean screenOn = false;
	Boolean ticking = false;
	Boolean showPending = false;
	Boolean checked = false;
	Boolean stopped = false;
	/**
	 * True when loadSettings finds at least one user product with up_checked = 1.
	 */
	boolean hasPendingShow = false;
	BroadcastReceiver batteryReceiver = new BatteryReceiver(this), screenReceiver = new ScreenStateReceiver(this);
	/**
	 * Static, so it survives a service restart in the same process. It starts at class-load time,
	 * so the first counted change is measured against that moment.
	 */
	static Date lastSensorTime = new Date(
			(new java.util.Date(System.currentTimeMillis())).getTime());

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		if (verbose)
			ShowScheduler.log(this,"onAccuracyChanged","onAccuracyChanged sensor : " + sensor + ",  value : " + String.valueOf(accuracy));
	}

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

	@Override
	public void onCreate() {
		super.onCreate();
		// Applies to every thread in the process that has no handler of its own, not just this
		// service.
		Thread.setDefaultUncaughtExceptionHandler(ShowScheduler.crashHandler);
		ShowScheduler.log(this, ".", ".....................ActionActivityService ........onCreate Started .");
		ShowScheduler.log(this, ".", ".....................ActionActivityService ........onCreate Started ..");
		ShowScheduler.log(this, ".", ".....................ActionActivityService ........onCreate Started ...");

		try {

			// enabled ends true only when the device reports no proximity feature. It is false
			// when the sensor exists or the check throws.
			ShowScheduler.enabled = false;
			boolean proximityExists = getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_PROXIMITY);

			if (!proximityExists) {

				ShowScheduler.enabled = true;

			}
			ShowScheduler.log(this, "proximityExists", "proximityExists: " + String.valueOf(proximityExists));
		} catch (Exception ex) {
			ShowScheduler.enabled = false;

		}

		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

		baseline = 0;

		gravity = SensorManager.GRAVITY_EARTH;

		gravityLimit = gravity;

		ShowScheduler.log(null, ".", "RegisterUnregisterListeners > true from created");
		registerSensor(true);

		// MODE_MULTI_PROCESS makes the file be checked for changes on access, so flags written by
		// other processes are seen.
		final SharedPreferences prefs = getSharedPreferences("activefan", Context.MODE_MULTI_PROCESS);
		boolean svalue = prefs.getBoolean("sview_supported", false);
		// The same receiver is registered once per screen action. The single unregisterReceiver in
		// onDestroy removes both filters.
		this.registerReceiver(screenReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
		this.registerReceiver(screenReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
		this.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

		// Clears the running flags at start, so stale values from an earlier run cannot block
		// onSensorChanged.
		final Editor edt = prefs.edit();
		edt.putBoolean("Activityservis_ticking", true);
		edt.putBoolean("Screen_Off_Manual", false);
        edt.putBoolean("productshow_running", false);
		ShowScheduler.setProductShowRunning(this,Boolean.valueOf(false));
        edt.putBoolean("reklamshow_running", false);
        edt.putBoolean("ProductShow_SensorManager", false);
		ShowScheduler.log(this,"ActionActivityService",".......CREATED.......Screen_Off_Manual > FALSE yap\u0131ld\u0131....!!!!!!!!!...");
		// Creation time, which onSensorChanged reads to ignore events in the service's first two
		// seconds.
		edt.putLong("ActionService_created", (new Date(System.currentTimeMillis())).getTime());

		// commit writes synchronously, so the values are on disk before onCreate returns.
		edt.commit();

		ShowScheduler.log(this, ".", ".....................ActionActivityService ........CREATED ...");
	}

	@Override
	public void onDestroy() {
		if (destroyLogging)
			ShowScheduler.log(this,"ActionActivityService", " ActionActivityService Destroyed");
		// Each teardown step below sits in its own try, so one failure, such as unregistering a
		// receiver that is not registered, does not skip the rest.
		final SharedPreferences prefs = getSharedPreferences("activefan", Context.MODE_MULTI_PROCESS);
		final Editor edt = prefs.edit();
		edt.putBoolean("Activityservis_ticking", false);
		edt.commit();

		try {
			BootUpReceiver.onServiceDestroyed(this);
		} catch (Exception ex) {

		}
		try {
			registerSensor(false);
		} catch (Exception ex) {

		}
		try {
			unregisterReceiver(screenReceiver);

		} catch (Exception ex) {

		}
		try {
			unregisterReceiver(batteryReceiver);

		} catch (Exception ex) {

		}

		try {
			final Editor ednS = prefs.edit();
			ednS.putBoolean("servis_ticking", false);

			ednS.commit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		resetPreferences();
		super.onDestroy();
	}

	@Override
	public void onLowMemory() {
		ShowScheduler.log(null,"Override","onLowMemory e geldi");
		super.onLowMemory();
	}

	@SuppressLint("FloatMath")
	@Override
	public void onSensorChanged(SensorEvent event) {
		// The rounded distance is used only in log messages.
		int distanceX = Math.round(event.values[0]);
		final SharedPreferences prefs = getSharedPreferences("activefan", Context.MODE_MULTI_PROCESS);
		final Editor edt = prefs.edit();
		
		switch (event.sensor.getType()) {
		case Sensor.TYPE_ACCELEROMETER:

			break;

		case Sensor.TYPE_PROXIMITY:

			ShowScheduler.log(this,"onSensorChanged","ActionActivityService------------- ActionActivityService PROXIMITY changed ------------> distance X: " + String.valueOf(distanceX));

			if (firstEvent) {
				firstEvent = false;
				return;
			}
			// While this flag is set, the event is dropped before settings load and without
			// updating lastSensorTime.
			if (prefs.getBoolean("ProductShow_SensorManager", false)) {
				ShowScheduler.log(this,"onSensorChanged","ActionActivityService------- ProductShow_SensorManager >> NULL DEĞİL RETURNED");
				return;
			}

			// Reloaded on every event, so showActive, productShowRunning and hasPendingShow follow
			// the current database.
			loadSettings();
			// A running show, flagged either in preferences or in the settings row, suppresses the
			// event and leaves lastSensorTime unchanged.
			if (prefs.getBoolean("productshow_running", false)
					|| productShowRunning == 1) {
				if (verbose) {
					ShowScheduler.log(this,"onSensorChanged","ActionActivityService-------productshow_running..işlem yapılmadı-- returned");
				}
				return;
			} else {
				if (verbose)
					ShowScheduler
							.log(this,"onSensorChanged","ActionActivityService------------- ActionActivityService PROXIMITY devam changed ------------> distance X: "
									+ String.valueOf(distanceX));

				// Every event that passes the checks above updates lastSensorTime below, so each
				// change is measured against the one just before it. Two changes 300 ms apart give
				// a sensorTimeDiff of 300.
				long sensorTimeDiff = (new java.util.Date(System.currentTimeMillis()))
						.getTime() - lastSensorTime.getTime();
				ShowScheduler.log(this,"", "proximity status changed in " + sensorTimeDiff + " milisecods");

				// Only a change arriving within ShowScheduler.coverFlipMillis ms of the previous one
				// can start a show. An isolated change just records its time.
				if (sensorTimeDiff < ShowScheduler.coverFlipMillis) {
					ShowScheduler.log(this,"", "proximity status changed devam 1");

					if (!firstEvent) {
						ShowScheduler.log(this,"", "proximity status changed devam 2.0");
						ShowScheduler
								.log(this,"",
										"proximity status changed devam 2.1 , Build.VERSION.SDK_INT: "
												+ String.valueOf(Build.VERSION.SDK_INT));
						Boolean showPending = false;
						PowerManager pm = (PowerManager) this
								.getSystemService(Context.POWER_SERVICE);
						Boolean lisScreenOn = false;
						// isInteractive exists from API 20 (KITKAT_WATCH), and older releases fall
						// back to isScreenOn.
						if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH)
							lisScreenOn = pm.isInteractive();
						else if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH)
							lisScreenOn = pm.isScreenOn();

						ShowScheduler
								.log(this,"", "proximity status changed devam 2.2 , lisScreenOn: "
										+ lisScreenOn);

						// A show starts only with the screen off. With the screen on, the event
						// just updates the timestamp.
						if (!lisScreenOn) {
							ShowScheduler.log(this,"", "proximity status changed devam 3");
							ShowScheduler
									.log(this,"", "proximity status changed devam 4");
							ShowScheduler.log(this,"",
									"proximity status changed devam 5");
							Boolean lIgnore = false;
							// A missing creation time of 0 turns the startup guard off.
							long lls = prefs.getLong("ActionService_created", 0);
							if (lls == 0) {
								lIgnore = false;
							} else {
								ShowScheduler.log(this,"",
										"proximity status changed devam 6");

								// Worked case: if the service was created at T and the event
								// arrives at T+1.5 s, now minus 2 s is T-0.5 s, which is not after
								// T, so lIgnore becomes true. At T+2.5 s the value is T+0.5 s and
								// the event counts.
								Calendar calendar = Calendar.getInstance();
								calendar.add(Calendar.SECOND, -2);
								Date LastUpdateDateTime = new Date(lls);
								Date CalendarDateTime = new Date(
										calendar.getTimeInMillis());

								// Ignore events arriving within two seconds of service creation
								if (CalendarDateTime.getTime() <= LastUpdateDateTime
										.getTime()) {
									SimpleDateFormat sdf = new SimpleDateFormat(
											"yyyy/MM/dd HH:mm:ss.SSS");
									String CDT = sdf.format(CalendarDateTime);
									String LUDT = sdf.format(LastUpdateDateTime);

									ShowScheduler
											.log(null,".",
													"......ActionService ignoreCheck..sensor.CalendarDateTime : "
															+ CDT);
									ShowScheduler
											.log(null,".",
													"......ActionService ignoreCheck..sensor.LastUpdateDateTime : "
															+ LUDT);
									ShowScheduler
											.log(null,".",
													"...........ActionService ignoreCheck..sensor.TRUEEEEEEEE");
									lIgnore = true;
								}
							}
							ShowScheduler.log(this,"",
									"proximity status changed devam 7");
							// All three must hold: shows enabled in settings, at least one checked
							// product, and the event outside the startup window.
							if (showActive == 1 && hasPendingShow && !lIgnore) {
								ShowScheduler.log(null,".",
										"CheckAndStartShow from sensor");
								ShowScheduler.checkAndStartShow(ActionActivityService.this);
							} else {


								ShowScheduler.log(this,"",
										"proximity igosterim_acik : "
												+ String.valueOf(showActive));
								ShowScheduler.log(this,"",
										"proximity lGosterilecekKayitVarMi : "
												+ String.valueOf(hasPendingShow));
								ShowScheduler.log(this,"",
										"proximity lIgnore : " + lIgnore);

							}

						}

					}

				}

				lastSensorTime = new java.util.Date(System.currentTimeMillis());

			}

			firstEvent = false;

			break;
		case Sensor.TYPE_GRAVITY:
			break;
		}

		edt.commit();
	}

	/**
	 * Registers or removes this listener at SENSOR_DELAY_UI. Errors are logged and swallowed, so
	 * callers carry on. Unregistering removes the listener from every sensor.
	 */
	private void registerSensor(boolean register) {
		try {
			if (register) {
				sensorManager.registerListener(this, proximitySensor,
						SensorManager.SENSOR_DELAY_UI);
				

				ShowScheduler.log(this,"ActionActivityService", "mSensorManager created");

			} else {
				sensorManager.unregisterListener(this);

			}

		} catch (Exception ex) {
			
			ex.printStackTrace();

			ShowScheduler.log(null,"RegisterUnregisterListeners", "error1 : " + ex.getMessage());
			ShowScheduler.log(null,"RegisterUnregisterListeners", "error3 : " + ex.toString());
		}
	}

	/**
	 * Reads the first settings row into fields by column index, parsing each column string as an
	 * int, so a non-numeric value throws NumberFormatException to the caller. An empty settings
	 * result leaves the fields at their previous values.
	 */
	final void loadSettings() {
		ActiveFanStore af = new ActiveFanStore(this);
		af.open();
		Cursor c = af.querySettings();
		if (c != null & c.getCount() > 0) {
			c.moveToFirst();
			showActive = Integer.parseInt(c.getString(1));
			productId = Integer.parseInt(c.getString(3));
			delayLimit = Integer.parseInt(c.getString(4));
            brightness = Integer.parseInt(c.getString(5));
            volume = Integer.parseInt(c.getString(6));
            speed = Integer.parseInt(c.getString(7));
			mode = Integer.parseInt(c.getString(8));
            productShowRunning = Integer.parseInt(c.getString(17));
		}
		c.close();
		c = af.queryUserProducts("up_checked = 1");
		// Reset before the query, so a product list that has become empty clears the flag.
		hasPendingShow = false;
		if (c != null & c.getCount() > 0) {
			hasPendingShow = true;
		}
		c.close();

		af.close();
	}

	/**
	 * Sets the show-state keys back to empty, false or 0 and clears ShowScheduler's running flag.
	 * It is called at the end of onDestroy.
	 */
	private void resetPreferences() {
		SharedPreferences prefs = this.getSharedPreferences("activefan",
				Context.MODE_MULTI_PROCESS);
		final Editor edt = prefs.edit();
		edt.putString("gosterilen_urun", "");
		edt.putBoolean("gosteri_turarasibeklet", false);
		edt.putInt("gosteri_turarasi_counter", 0);
		edt.putInt("gosteri_BlankOrder", 0);
		edt.putInt("gosteri_move_counter", 0);
		edt.putBoolean("gosteri_ShowBlank", false);
		edt.putBoolean("productshow_running", false);
		ShowScheduler.setProductShowRunning(this,Boolean.valueOf(false));
		edt.putBoolean("ProductShow_SensorManager", false);
		edt.putBoolean("reklamshow_running", false);
		edt.commit();
	}

	/**
	 * Runs on every start request, not only the first, so BootUpReceiver.onServiceStarted is told
	 * each time. After a kill, the system recreates the service and calls this with a null intent,
	 * which is not read here.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		ShowScheduler.log(this, "", ",,, ,,, onStartCommand");

		BootUpReceiver.onServiceStarted(this);

		// We want this service to continue running until it is explicitly
		// stopped, so return sticky.
		return START_STICKY;

	}

	@Override
	public boolean onUnbind(Intent intent) {
		ShowScheduler.log(null,"Override","onUnbind e geldi");
		return super.onUnbind(intent);

	}

}
