package androidhost;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.Service;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.mobeta.android.dslv.DragSortListView;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Clock;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the Android host program (the phone's system), which cannot be had here. It starts
 * the backend stand-in (backend.BackendServer), points the app at it through the system property
 * passion.server, and runs the app under Robolectric: it launches the launcher activity, keeps
 * the back stack, delivers activity results, starts and stops the app's services, turns the
 * screen on and off (for the user, a window's FLAG_TURN_SCREEN_ON and the device admin's lockNow)
 * with its broadcasts, and prints each screen with its dialog, spinner popup, tabs and toast. It is
 * a phone with a camera and the apps the app shares to (WhatsApp, Instagram, Twitter, Gmail),
 * whose screens are only named; the camera's and the gallery's can be answered with an image
 * file, and of the system's, the device-admin request. Commands typed on standard input drive it
 * (see HELP). Arguments: the backend's port (default 0 = a free port), and "cover" for a phone
 * with a proximity sensor, moved by a flip cover. It never passes the app's password gate by
 * itself.
 */
public class AppHost {

	static final String HELP = "commands: click <id> [index] | click <text> | long <id> <index> | drag <id> <from> <to>"
			+ " | swipe <id> <index> | tab <index> | set <id> <value> | type <id> <text> | image <file>"
			+ " | share <file> [file ...] | back | screen off|on | cover close|open"
			+ " | dialog positive|negative|neutral|<index> | quit";

	public static void main(String[] args) throws Exception {
		int port = 0;
		for (String a : args)
			if (a.equals("cover"))
				System.setProperty("host.cover", "true");
			else
				port = Integer.parseInt(a);
		BackendServer backend = BackendServer.start(port);
		System.setProperty("passion.server", backend.baseUrl());
		System.out.println("backend at " + System.getProperty("passion.server"));
		org.junit.runner.Result result = JUnitCore.runClasses(Host.class);
		for (Failure f : result.getFailures())
			System.err.println(f.getTrace());
		backend.stop();
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** The host itself, run as a Robolectric test so that the app has an Android around it. */
	@RunWith(RobolectricTestRunner.class)
	@Config(sdk = 35, qualifiers = "xhdpi") // a 320 x 470 dp phone of 640 x 940 pixels
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // drawn as a phone draws: real text widths, scroll bars that fade out
	public static class Host {

		/** One activity on the back stack, how it was started, and results waiting for it. */
		static class Screen {
			ActivityController<? extends Activity> controller;
			Activity activity;
			IntentForResult start;
			boolean resumed;
			List<Object[]> results = new ArrayList<>();
		}

		Application app;
		final List<Screen> stack = new ArrayList<>();
		final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
		/** Threads that are not the app's. */
		Set<Thread> hostThreads;
		/** Any activity built so far; through its shadow the host reads the activities started. */
		Activity anyActivity;
		/** A screen outside the app that the top activity awaits a result from, or null. */
		IntentForResult outside;
		/** Real time up to which the main looper's clock has been advanced. */
		long clock;
		int toasts;
		int startId;
		/** What the screen shows. */
		Bitmap display;
		/** What the screen showed when it was last printed (see seen()). */
		String shown;
		/** The proximity sensor that a flip cover moves, on a phone started with "cover"; else null. */
		Sensor proximity;
		/** Where the cover stands: closed, or open as at start. */
		boolean coverClosed;
		/** The listeners to the proximity sensor that have had its current reading. */
		List<SensorEventListener> heard = new ArrayList<>();

		@Test
		public void run() throws Exception {
			app = RuntimeEnvironment.getApplication();
			hostThreads = new HashSet<>(Thread.getAllStackTraces().keySet());
			clock = now();
			// A phone's feature list always holds the OpenGL ES version entry; Robolectric's is empty.
			FeatureInfo glEs = new FeatureInfo();
			glEs.reqGlEsVersion = 0x20000;
			shadowOf(app.getPackageManager()).addSystemAvailableFeature(glEs);
			shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
			outsideApp(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), "com.android.camera2", "com.android.camera.CaptureActivity");
			outsideApp(new Intent(Intent.ACTION_SEND).setType("image/*"), "com.whatsapp", "com.whatsapp.ContactPicker");
			outsideApp(new Intent(Intent.ACTION_SEND).setType("image/*"), "com.instagram.android", "com.instagram.share.handleractivity.ShareHandlerActivity");
			outsideApp(new Intent(Intent.ACTION_SEND).setType("text/plain"), "com.twitter.android", "com.twitter.composer.ComposerActivity");
			outsideApp(new Intent(Intent.ACTION_SEND).setType("text/plain"), "com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");
			if (Boolean.getBoolean("host.cover")) {
				shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_PROXIMITY, true);
				proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
				shadowOf(app.getSystemService(SensorManager.class)).addSensor(proximity);
			}
			Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			try {
				open(new IntentForResult(launch, -1));
				settle();
			} catch (Throwable e) {
				crashed(e);
			}
			show();
			// The user types while the phone runs on: a thread reads the commands, and between them
			// the host follows the app and prints the screen when it changes by itself.
			BlockingQueue<String> typed = new LinkedBlockingQueue<>();
			Thread reader = new Thread(() -> {
				BufferedReader in = new BufferedReader(new InputStreamReader(System.in, UTF_8));
				try {
					for (String line; (line = in.readLine()) != null;)
						typed.add(line);
				} catch (IOException e) {
				}
				typed.add("quit");
			}, "host input");
			reader.setDaemon(true);
			hostThreads.add(reader);
			reader.start();
			while (true) {
				String line = typed.poll(50, TimeUnit.MILLISECONDS);
				String[] w = line == null ? new String[] { "" } : line.trim().split("\\s+", 3);
				if (w[0].equals("quit"))
					break;
				if (w[0].isEmpty()) {
					runOn();
					continue;
				}
				System.out.println("> " + line.trim());
				try {
					catchUp(); // the phone's clock went on while the user typed
					if (!command(w)) {
						System.out.println(HELP);
						continue;
					}
					settle();
				} catch (Throwable e) {
					crashed(e);
				}
				show();
			}
		}

		/** Between commands: the phone runs on, and the screen is printed when it changes by itself. */
		void runOn() {
			try {
				catchUp();
				draw();
				if (follow())
					settle();
				if (!seen().equals(shown) || ShadowToast.shownToastCount() != toasts)
					show();
			} catch (Throwable e) {
				crashed(e);
			}
		}

		/** Carries out one command; false when it is not one. */
		boolean command(String[] w) throws Exception {
			Screen top = top();
			Dialog dialog = dialog();
			String rest = w.length < 2 ? "" : w.length > 2 ? w[1] + " " + w[2] : w[1]; // all after the command
			switch (w[0]) {
			case "click":
				View v = w.length < 2 ? null : find(w[1]);
				if (w.length < 2 || v != null && w.length > 2 && !(w[2].matches("\\d+") && v instanceof AdapterView))
					return false;
				if (v == null) {
					// Not a view: an options menu item, as the action bar or menu key would pick it,
					// else a view by its text.
					int id = app.getResources().getIdentifier(w[1], "id", app.getPackageName());
					if (id == 0 || top == null || !shadowOf(top.activity).clickMenuItem(id)) {
						View t = findText(rest);
						if (t == null)
							System.out.println("no view, menu item or text " + rest);
						else
							tap(t);
					}
				} else if (w.length > 2) {
					int i = Integer.parseInt(w[2]);
					AdapterView<?> list = (AdapterView<?>) v;
					View row = list instanceof AbsSpinner ? null : row(list, i);
					if (list instanceof AbsSpinner)
						list.setSelection(i);
					else if (row != null && row.hasOnClickListeners())
						row.performClick(); // a tap reaches the row's own listener first
					else
						list.performItemClick(row, i, list.getItemIdAtPosition(i));
				} else {
					tap(v);
				}
				return true;
			case "long":
			case "swipe":
			case "drag":
				View lv = w.length < 3 ? null : find(w[1]);
				String[] at = w.length < 3 ? new String[0] : w[2].split("\\s+");
				if (!(lv instanceof AdapterView) || !w[2].matches(w[0].equals("drag") ? "\\d+\\s+\\d+" : "\\d+"))
					return false;
				AdapterView<?> rows = (AdapterView<?>) lv;
				View shown = rows.getChildAt(Integer.parseInt(at[0]) - rows.getFirstVisiblePosition());
				if (w[0].equals("long") && shown != null)
					shown.performLongClick(); // the list hands a row's long press to its item long-click listener
				else if (w[0].equals("long"))
					System.out.println("row " + at[0] + " is not shown");
				else if (!(rows instanceof DragSortListView))
					return false;
				else if (w[0].equals("drag")) // what the list's drop of a dragged row does
					((DragSortListView) rows).moveItem(Integer.parseInt(at[0]), Integer.parseInt(at[1]));
				else // what the list's fling-remove of a row does
					((DragSortListView) rows).removeItem(Integer.parseInt(at[0]));
				return true;
			case "tab":
				ActionBar bar = top == null ? null : top.activity.getActionBar();
				if (bar == null || w.length < 2 || !w[1].matches("\\d+") || Integer.parseInt(w[1]) >= bar.getTabCount())
					return false;
				bar.getTabAt(Integer.parseInt(w[1])).select();
				return true;
			case "set":
				View sv = w.length < 3 ? null : find(w[1]);
				if (sv instanceof SeekBar && w[2].matches("\\d+")) {
					// The finger lifts where the bar's own touch handling reads that value.
					SeekBar seek = (SeekBar) sv;
					int track = seek.getWidth() - seek.getPaddingLeft() - seek.getPaddingRight();
					touch(seek, seek.getPaddingLeft() + track * (Integer.parseInt(w[2]) - seek.getMin()) / (float) (seek.getMax() - seek.getMin()), seek.getHeight() / 2f);
				} else if (sv instanceof TimePicker && w[2].matches("\\d+:\\d+")) {
					((TimePicker) sv).setHour(Integer.parseInt(w[2].split(":")[0]));
					((TimePicker) sv).setMinute(Integer.parseInt(w[2].split(":")[1]));
				} else
					return false;
				return true;
			case "image":
				File file = new File(rest);
				String action = outside == null ? "" : outside.intent.getAction();
				if (!file.isFile() || !action.equals(MediaStore.ACTION_IMAGE_CAPTURE) && !action.equals(Intent.ACTION_PICK))
					return false;
				answer(Activity.RESULT_OK, action.equals(Intent.ACTION_PICK) ? galleryEntry(file) : cameraShot(file));
				return true;
			case "share":
				ArrayList<Uri> streams = new ArrayList<>();
				for (String name : rest.split("\\s+"))
					if (new File(name).isFile())
						streams.add(Uri.fromFile(new File(name).getAbsoluteFile()));
				if (streams.isEmpty())
					return false;
				// As another app's share, with this app picked in the share sheet: one image goes as
				// ACTION_SEND, several as ACTION_SEND_MULTIPLE.
				Intent send = new Intent(streams.size() == 1 ? Intent.ACTION_SEND : Intent.ACTION_SEND_MULTIPLE).setType("image/*")
						.setPackage(app.getPackageName());
				if (streams.size() == 1)
					send.putExtra(Intent.EXTRA_STREAM, streams.get(0));
				else
					send.putParcelableArrayListExtra(Intent.EXTRA_STREAM, streams);
				open(new IntentForResult(send, -1));
				return true;
			case "cover":
				if (proximity == null || w.length < 2 || !w[1].matches("close|open"))
					return false;
				coverClosed = w[1].equals("close");
				shadowOf(app.getSystemService(SensorManager.class)).sendSensorEventToListeners(coverReading());
				return true;
			case "type":
				if (w.length < 2 || !(find(w[1]) instanceof EditText))
					return false;
				((EditText) find(w[1])).setText(w.length > 2 ? w[2] : "");
				return true;
			case "back":
				if (outside != null)
					answer(Activity.RESULT_CANCELED, null);
				else if (popup() != null)
					popup().dismiss();
				else if (dialog != null)
					dialog.onBackPressed();
				else if (top != null)
					top.activity.onBackPressed();
				return true;
			case "screen":
				if (w.length < 2 || !w[1].matches("on|off"))
					return false;
				screen(w[1].equals("on"));
				return true;
			case "dialog":
				if (adminRequest() && w.length > 1 && w[1].matches("positive|negative")) {
					answer(w[1].equals("positive") ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
					return true;
				}
				if (w.length > 1 && w[1].matches("\\d+") && popup() != null) {
					popup().performItemClick(Integer.parseInt(w[1]));
					return true;
				}
				if (w.length < 2 || !(dialog instanceof AlertDialog))
					return false;
				AlertDialog alert = (AlertDialog) dialog;
				if (w[1].matches("\\d+")) {
					shadowOf(alert).clickOnItem(Integer.parseInt(w[1]));
					return true;
				}
				int which = w[1].equals("positive") ? AlertDialog.BUTTON_POSITIVE
						: w[1].equals("negative") ? AlertDialog.BUTTON_NEGATIVE
						: w[1].equals("neutral") ? AlertDialog.BUTTON_NEUTRAL : 0;
				if (which == 0 || alert.getButton(which) == null)
					return false;
				alert.getButton(which).performClick();
				return true;
			default:
				return false;
			}
		}

		/**
		 * Lets the app run as a phone would: the main looper's clock follows real time, and the
		 * host follows what the app does, until no app thread works and no main-looper task is
		 * due within 0.2 s, or 10 s have passed.
		 */
		void settle() throws Exception {
			long end = now() + 10000;
			for (int quiet = 0; quiet < 3 && now() < end; Thread.sleep(50)) {
				catchUp();
				draw();
				quiet = follow() || busy() ? 0 : quiet + 1;
			}
		}

		/** Draws the top screen, as the display does each frame; scrolls that animate move on in it. */
		void draw() {
			View decor = top() == null ? null : top().activity.getWindow().getDecorView();
			if (decor == null || decor.getWidth() == 0)
				return;
			if (display == null || display.getWidth() != decor.getWidth() || display.getHeight() != decor.getHeight())
				display = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
			decor.draw(new Canvas(display));
		}

		/** Moves the main looper's clock on to real time. */
		void catchUp() {
			long t = now();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(t - clock));
			clock = t;
		}

		boolean busy() {
			Duration next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime();
			if (!next.isZero() && next.toMillis() - SystemClock.uptimeMillis() <= 200)
				return true;
			for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
				StackTraceElement[] s = e.getValue();
				// The display's render thread and the JDK's timer that closes idle HTTP connections
				// are not the app's work either.
				if (hostThreads.contains(e.getKey()) || e.getKey().getName().matches("RenderThread|Keep-Alive-Timer"))
					continue;
				if (e.getKey().getState() == Thread.State.RUNNABLE
						|| s.length > 0 && s[0].getClassName().equals("java.lang.Thread") && s[0].getMethodName().startsWith("sleep"))
					return true;
			}
			return false;
		}

		/** The proximity sensor's reading where the cover stands. */
		SensorEvent coverReading() {
			return SensorEventBuilder.newBuilder().setSensor(proximity).setValues(new float[] { coverClosed ? 0 : 5 }).build();
		}

		/**
		 * Starts, finishes and resumes activities and services as the app asked, follows its locks and
		 * sends new proximity listeners their reading; true when any.
		 */
		boolean follow() throws Exception {
			boolean changed = false;
			if (anyActivity != null) {
				List<IntentForResult> started = new ArrayList<>();
				for (IntentForResult r; (r = shadowOf(anyActivity).getNextStartedActivityForResult()) != null;)
					started.add(0, r);
				shadowOf(app).clearNextStartedActivities();
				for (IntentForResult r : started)
					open(r);
				changed = !started.isEmpty();
			}
			for (int i = stack.size() - 1; i >= 0; i--) {
				Screen s = stack.get(i);
				if (!s.activity.isFinishing() && !s.activity.isDestroyed())
					continue;
				stack.remove(i);
				if (s.resumed)
					s.controller.pause().stop();
				if (!s.activity.isDestroyed())
					s.controller.destroy();
				if (i > 0 && s.start.requestCode >= 0)
					stack.get(i - 1).results.add(new Object[] { s.start.intent, shadowOf(s.activity).getResultCode(), shadowOf(s.activity).getResultIntent() });
				System.out.println("<- " + s.activity.getClass().getSimpleName() + " closed");
				changed = true;
			}
			Screen top = top();
			if (top != null && !top.resumed && outside == null) {
				top.controller.restart();
				for (Object[] r : top.results)
					shadowOf(top.activity).receiveResult((Intent) r[0], (Integer) r[1], (Intent) r[2]);
				top.results.clear();
				top.controller.resume();
				top.resumed = true;
				turnScreenOnFor(top.activity);
				changed = true;
			}
			// DevicePolicyManager.lockNow() locks the keyguard; on a phone it also turns the screen off.
			KeyguardManager keyguard = app.getSystemService(KeyguardManager.class);
			if (keyguard.isKeyguardLocked()) {
				// The host has no lock screen; unlocking it marks this lock as done.
				shadowOf(keyguard).setKeyguardLocked(false);
				if (app.getSystemService(PowerManager.class).isInteractive())
					screen(false);
				changed = true;
			}
			// A proximity sensor sends each listener its current reading as the listener registers.
			if (proximity != null) {
				ShadowSensorManager sensors = shadowOf(app.getSystemService(SensorManager.class));
				List<SensorEventListener> listening = new ArrayList<>(sensors.getListeners());
				for (SensorEventListener l : listening)
					if (!heard.contains(l) && sensors.hasListener(l, proximity)) {
						l.onSensorChanged(coverReading());
						changed = true;
					}
				listening.retainAll(sensors.getListeners());
				heard = listening;
			}
			for (Intent i; (i = shadowOf(app).getNextStoppedService()) != null;) {
				ServiceController<?> c = i.getComponent() == null ? null : services.remove(i.getComponent().getClassName());
				if (c != null) {
					c.destroy();
					System.out.println("service " + c.get().getClass().getSimpleName() + " stopped");
					changed = true;
				}
			}
			for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
				changed = true;
				if (i.getComponent() == null) {
					System.out.println("service outside the app: " + i);
					continue;
				}
				ServiceController<? extends Service> c = services.get(i.getComponent().getClassName());
				if (c == null) {
					Class<? extends Service> cls = Class.forName(i.getComponent().getClassName(), false, getClass().getClassLoader()).asSubclass(Service.class);
					System.out.println("service " + cls.getSimpleName() + " started");
					c = Robolectric.buildService(cls, i).create();
					services.put(i.getComponent().getClassName(), c);
				} else {
					c.withIntent(i);
				}
				c.startCommand(0, ++startId);
			}
			for (Iterator<ServiceController<? extends Service>> it = services.values().iterator(); it.hasNext();) {
				ServiceController<?> c = it.next();
				if (shadowOf(c.get()).isStoppedBySelf()) {
					it.remove();
					c.destroy();
					System.out.println("service " + c.get().getClass().getSimpleName() + " stopped itself");
					changed = true;
				}
			}
			return changed;
		}

		/**
		 * Opens the activity an intent names on top of the stack. One outside the app is only
		 * named; when a result is awaited from it, the app waits until the user goes back.
		 */
		void open(IntentForResult r) {
			ComponentName name = r.intent.getComponent();
			if (name == null) {
				ResolveInfo info = app.getPackageManager().resolveActivity(r.intent, 0);
				if (info != null && info.activityInfo.packageName.equals(app.getPackageName()))
					name = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
			}
			Class<?> cls = null;
			try {
				cls = name == null ? null : Class.forName(name.getClassName(), false, getClass().getClassLoader());
			} catch (ClassNotFoundException e) {
			}
			Screen caller = top();
			if (cls == null || !Activity.class.isAssignableFrom(cls)) {
				System.out.println("-> outside the app: " + r.intent);
				if (r.requestCode < 0 || caller == null)
					return;
				outside = r;
			}
			if (caller != null && caller.resumed) {
				caller.controller.pause().stop();
				caller.resumed = false;
			}
			if (outside == r)
				return;
			System.out.println("-> " + cls.getSimpleName());
			Screen s = new Screen();
			s.start = r;
			s.controller = Robolectric.buildActivity(cls.asSubclass(Activity.class), r.intent);
			s.activity = anyActivity = s.controller.get();
			s.controller.setup();
			s.resumed = true;
			stack.add(s);
			turnScreenOnFor(s.activity);
		}

		/** The screen turns on or off, and the system tells the apps. */
		void screen(boolean on) {
			shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(on);
			app.sendBroadcast(new Intent(on ? Intent.ACTION_SCREEN_ON : Intent.ACTION_SCREEN_OFF));
		}

		/** A window with FLAG_TURN_SCREEN_ON turns the screen on as it shows, as on a phone. */
		void turnScreenOnFor(Activity a) {
			if ((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON) != 0
					&& !app.getSystemService(PowerManager.class).isInteractive())
				screen(true);
		}

		/** True when the outside screen is the system's request to activate a device admin. */
		boolean adminRequest() {
			return outside != null && DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN.equals(outside.intent.getAction());
		}

		/**
		 * Returns the outside screen's result to the activity that awaits it. Accepting the
		 * device-admin request makes the named admin active, as the system's screen does.
		 */
		void answer(int resultCode, Intent data) {
			if (resultCode == Activity.RESULT_OK && adminRequest())
				shadowOf(app.getSystemService(DevicePolicyManager.class))
						.setActiveAdmin(outside.intent.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, ComponentName.class));
			top().results.add(new Object[] { outside.intent, resultCode, data });
			outside = null;
		}

		/** The camera's answer: the shot written where the app asked, else its thumbnail returned. */
		Intent cameraShot(File file) throws Exception {
			Uri output = outside.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class);
			if (output == null)
				return new Intent().putExtra("data", BitmapFactory.decodeFile(file.getPath()));
			Files.copy(file.toPath(), Paths.get(output.getPath()), StandardCopyOption.REPLACE_EXISTING);
			return null;
		}

		/** The gallery's answer: a new MediaStore image entry whose file is a copy of this one. */
		Intent galleryEntry(File file) throws Exception {
			ContentValues image = new ContentValues();
			image.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
			image.put(MediaStore.Images.Media.MIME_TYPE, "image/" + file.getName().replaceAll(".*\\.", "").replace("jpg", "jpeg"));
			Uri entry = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
			try (Cursor row = app.getContentResolver().query(entry, new String[] { MediaStore.Images.Media.DATA }, null, null, null)) {
				row.moveToFirst();
				File stored = new File(row.getString(0));
				stored.getParentFile().mkdirs();
				Files.copy(file.toPath(), stored.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			return new Intent().setData(entry);
		}

		/** Installs an outside app's activity that answers the intent, as a phone has it. */
		void outsideApp(Intent intent, String packageName, String activity) {
			ResolveInfo info = new ResolveInfo();
			info.activityInfo = new ActivityInfo();
			info.activityInfo.name = activity;
			info.activityInfo.packageName = packageName;
			info.activityInfo.applicationInfo = new ApplicationInfo();
			info.activityInfo.applicationInfo.packageName = packageName;
			shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
		}

		/** A finger's tap at the view's centre. */
		void tap(View v) {
			touch(v, v.getWidth() / 2f, v.getHeight() / 2f);
		}

		/**
		 * A finger down and up at (x, y) of the view, handed to its window as the screen gives
		 * them, after the view is scrolled into sight as a user would.
		 */
		void touch(View v, float x, float y) {
			v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
			int[] at = new int[2];
			v.getLocationInWindow(at);
			long t = SystemClock.uptimeMillis();
			v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
			v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, at[0] + x, at[1] + y, 0));
		}

		Screen top() {
			return stack.isEmpty() ? null : stack.get(stack.size() - 1);
		}

		/** The dialog showing last, or null. */
		Dialog dialog() {
			List<Dialog> shown = new ArrayList<>(ShadowDialog.getShownDialogs());
			Collections.reverse(shown);
			for (Dialog d : shown)
				if (d.isShowing())
					return d;
			return null;
		}

		/** The showing popup list (a spinner's drop-down), or null. */
		ListPopupWindow popup() {
			ListPopupWindow popup = shadowOf(app).getLatestListPopupWindow();
			return popup != null && popup.isShowing() ? popup : null;
		}

		/** The visible view with that id entry name, in the dialog first, then the top activity. */
		View find(String id) {
			return find(id, false);
		}

		/** The visible view showing that text, in the dialog first, then the top activity. */
		View findText(String text) {
			return find(text, true);
		}

		View find(String key, boolean byText) {
			Dialog d = dialog();
			View v = d == null ? null : find(d.getWindow().getDecorView(), key, byText);
			if (v == null && top() != null)
				v = find(top().activity.getWindow().getDecorView(), key, byText);
			return v;
		}

		View find(View v, String key, boolean byText) {
			if (v.getVisibility() != View.VISIBLE)
				return null;
			if (byText ? v instanceof TextView && ((TextView) v).getText().toString().equals(key) : idName(v).equals(key))
				return v;
			for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
				View found = shown((ViewGroup) v, i) ? find(((ViewGroup) v).getChildAt(i), key, byText) : null;
				if (found != null)
					return found;
			}
			return null;
		}

		/** False for a pager's page that lies beside the shown one. */
		static boolean shown(ViewGroup group, int i) {
			View c = group.getChildAt(i);
			return group.getWidth() == 0 || c.getRight() > group.getScrollX() && c.getLeft() < group.getScrollX() + group.getWidth();
		}

		/** Prints the top screen, the showing dialog or popup list and a new toast. */
		void show() {
			Screen top = top();
			if (outside != null)
				System.out.println("== outside the app: " + outside.intent.getAction() + (adminRequest() ? " (dialog positive|negative answers it)"
						: outside.intent.getAction().matches(MediaStore.ACTION_IMAGE_CAPTURE + "|" + Intent.ACTION_PICK) ? " (image <file> answers, back returns)" : " (back returns)"));
			else if (top == null)
				System.out.println("== (no activity open)");
			else {
				System.out.println("== " + top.activity.getClass().getSimpleName() + " " + quote(top.activity.getTitle()));
				dump(top.activity.findViewById(android.R.id.content));
				ActionBar bar = top.activity.getActionBar();
				for (int i = 0; bar != null && bar.getNavigationMode() == ActionBar.NAVIGATION_MODE_TABS && i < bar.getTabCount(); i++)
					System.out.println("tab [" + i + "] " + (bar.getTabAt(i) == bar.getSelectedTab() ? "[x] " : "") + quote(bar.getTabAt(i).getText()));
			}
			Dialog d = outside == null ? dialog() : null;
			if (d instanceof AlertDialog) {
				AlertDialog alert = (AlertDialog) d;
				ShadowAlertDialog shadow = shadowOf(alert);
				System.out.println("== dialog " + quote(shadow.getTitle()));
				TextView message = alert.findViewById(android.R.id.message);
				CharSequence text = message != null && message.getVisibility() == View.VISIBLE ? message.getText() : shadow.getMessage();
				if (text != null && text.length() > 0)
					System.out.println("message " + quote(text));
				if (alert.getListView() != null)
					dump(alert.getListView());
				String[] names = { "positive", "negative", "neutral" };
				int[] which = { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL };
				for (int i = 0; i < 3; i++) {
					Button b = alert.getButton(which[i]);
					if (b != null && b.getVisibility() == View.VISIBLE)
						System.out.println(names[i] + " button " + quote(b.getText()));
				}
				if (alert.findViewById(android.R.id.custom) != null)
					dump(alert.findViewById(android.R.id.custom));
			} else if (d != null) {
				System.out.println("== dialog " + quote(((ShadowDialog) Shadow.extract(d)).getTitle()));
				dump(d.getWindow().getDecorView());
			}
			if (outside == null && popup() != null && popup().getListView() != null) {
				System.out.println("== popup list (dialog <index> picks, back closes)");
				dump(popup().getListView());
			}
			if (ShareDialog.lastShared instanceof ShareLinkContent) {
				// The Facebook share dialog (a stand-in without a screen of its own): what it shows.
				ShareLinkContent link = (ShareLinkContent) ShareDialog.lastShared;
				System.out.println("== Facebook share dialog\ntitle " + quote(link.getContentTitle()) + "\ndescription " + quote(link.getContentDescription())
						+ "\nimage " + quote(String.valueOf(link.getImageUrl())) + "\nlink " + quote(String.valueOf(link.getContentUrl())));
				ShareDialog.lastShared = null;
			}
			if (ShadowToast.shownToastCount() != toasts) {
				toasts = ShadowToast.shownToastCount();
				System.out.println("toast " + quote(ShadowToast.getTextOfLatestToast()));
			}
			shown = seen();
		}

		/** In short, what the user sees: the screens on top, with their visible views, texts and checks. */
		String seen() {
			StringBuilder b = new StringBuilder(outside + " " + (top() == null ? null : top().activity) + "\n");
			Dialog d = dialog();
			seen(top() == null ? null : top().activity.getWindow().getDecorView(), b);
			seen(d == null ? null : d.getWindow().getDecorView(), b);
			seen(popup() == null ? null : popup().getListView(), b);
			return b.toString();
		}

		void seen(View v, StringBuilder b) {
			if (v == null || v.getVisibility() != View.VISIBLE)
				return;
			b.append(v.getClass().getSimpleName()).append(v instanceof TextView ? " " + ((TextView) v).getText() : "")
					.append(v instanceof Checkable && ((Checkable) v).isChecked() ? " [x]\n" : "\n");
			for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
				if (shown((ViewGroup) v, i))
					seen(((ViewGroup) v).getChildAt(i), b);
		}

		/** Prints the visible views: texts, checks, lists with their rows, and other views with an id. */
		void dump(View v) {
			if (v == null || v.getVisibility() != View.VISIBLE)
				return;
			String head = idName(v) + " " + v.getClass().getSimpleName();
			if (v instanceof AbsSpinner) {
				AdapterView<?> spinner = (AdapterView<?>) v;
				int i = spinner.getSelectedItemPosition();
				System.out.println(head + " " + (i < 0 ? "(none)" : quote(rowText(spinner, i))) + " (" + i + " of " + spinner.getCount() + ")");
			} else if (v instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) v;
				System.out.println(head + " (" + list.getCount() + " items)");
				for (int i = 0; i < list.getCount() && i < 50; i++) {
					boolean checked = list instanceof AbsListView && ((AbsListView) list).isItemChecked(i);
					System.out.println("  [" + i + "] " + (checked ? "[x] " : "") + rowText(list, i));
				}
			} else if (v instanceof ViewGroup) {
				ViewGroup group = (ViewGroup) v;
				if (!idName(v).equals("-") && v.isClickable())
					System.out.println(head);
				for (int i = 0; i < group.getChildCount(); i++)
					if (shown(group, i))
						dump(group.getChildAt(i));
			} else if (v instanceof TextView) {
				TextView t = (TextView) v;
				String check = v instanceof CompoundButton ? (((CompoundButton) v).isChecked() ? " [x]" : " [ ]") : "";
				String hint = v instanceof EditText && t.length() == 0 && t.getHint() != null ? " hint " + quote(t.getHint()) : "";
				if (!idName(v).equals("-") || t.length() > 0)
					System.out.println(head + check + " " + quote(t.getText()) + hint);
			} else if (!idName(v).equals("-")) {
				System.out.println(head);
			}
		}

		/** A list row's texts, as the row view shows them. */
		String rowText(AdapterView<?> list, int i) {
			StringBuilder b = new StringBuilder();
			try {
				texts(row(list, i), b);
			} catch (RuntimeException e) {
				b.setLength(0);
			}
			return b.length() > 0 ? b.toString() : String.valueOf(list.getItemAtPosition(i));
		}

		void texts(View v, StringBuilder b) {
			if (v.getVisibility() != View.VISIBLE)
				return;
			if (v instanceof TextView && ((TextView) v).length() > 0)
				b.append(b.length() > 0 ? " | " : "").append(v instanceof CompoundButton ? (((CompoundButton) v).isChecked() ? "[x] " : "[ ] ") : "")
						.append(((TextView) v).getText().toString().replace("\n", "\\n"));
			for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
				texts(((ViewGroup) v).getChildAt(i), b);
		}

		/** The row view of a list position: the one shown, else one the adapter makes. */
		View row(AdapterView<?> list, int i) {
			View row = list.getChildAt(i - list.getFirstVisiblePosition());
			return row != null ? row : list.getAdapter().getView(i, null, list);
		}

		static String idName(View v) {
			try {
				return v.getId() == View.NO_ID ? "-" : v.getResources().getResourceEntryName(v.getId());
			} catch (RuntimeException e) {
				return "-";
			}
		}

		static String quote(CharSequence s) {
			String t = String.valueOf(s).replace("\n", "\\n");
			return "\"" + (t.length() > 120 ? t.substring(0, 120) + "..." : t) + "\"";
		}

		static void crashed(Throwable e) {
			System.out.println("! the app crashed: " + e);
			e.printStackTrace();
		}

		static long now() {
			return Clock.systemUTC().millis();
		}
	}
}
