package androidhost;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the Android host program (the phone's system), which cannot be had here. It starts
 * the backend stand-in (backend.BackendServer), points the app at it through the system property
 * passion.server, and runs the app under Robolectric: it launches the launcher activity, keeps
 * the back stack, delivers activity results, starts and stops the app's services, sends screen
 * on/off broadcasts, and prints each screen with its dialog, spinner popup and toast. Screens of
 * other apps are only named; of the system's, only the device-admin request can be answered.
 * Commands typed on standard input drive it (see HELP). First argument: the backend's port
 * (default 0 = a free port). It never passes the app's password gate by itself.
 */
public class AppHost {

	static final String HELP = "commands: click <id> [index] | type <id> <text> | back | screen off|on"
			+ " | dialog positive|negative|neutral|<index> | quit";

	public static void main(String[] args) throws Exception {
		BackendServer backend = BackendServer.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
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
	@Config(sdk = 35)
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

		@Test
		public void run() throws Exception {
			app = RuntimeEnvironment.getApplication();
			hostThreads = new HashSet<>(Thread.getAllStackTraces().keySet());
			clock = now();
			// A phone's feature list always holds the OpenGL ES version entry; Robolectric's is empty.
			FeatureInfo glEs = new FeatureInfo();
			glEs.reqGlEsVersion = 0x20000;
			shadowOf(app.getPackageManager()).addSystemAvailableFeature(glEs);
			Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			try {
				open(new IntentForResult(launch, -1));
				settle();
			} catch (Throwable e) {
				crashed(e);
			}
			show();
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in, UTF_8));
			for (String line; (line = in.readLine()) != null && !line.trim().equals("quit");) {
				String[] w = line.trim().split("\\s+", 3);
				if (w[0].isEmpty())
					continue;
				System.out.println("> " + line.trim());
				try {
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

		/** Carries out one command; false when it is not one. */
		boolean command(String[] w) {
			Screen top = top();
			Dialog dialog = dialog();
			switch (w[0]) {
			case "click":
				View v = w.length < 2 ? null : find(w[1]);
				if (w.length < 2 || w.length > 2 && !(w[2].matches("\\d+") && v instanceof AdapterView))
					return false;
				if (v == null) {
					// Not a view: an options menu item, as the action bar or menu key would pick it.
					int id = app.getResources().getIdentifier(w[1], "id", app.getPackageName());
					if (id == 0 || top == null || !shadowOf(top.activity).clickMenuItem(id))
						System.out.println("no view or menu item " + w[1]);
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
					v.performClick();
				}
				return true;
			case "type":
				if (w.length < 2 || !(find(w[1]) instanceof EditText))
					return false;
				((EditText) find(w[1])).setText(w.length > 2 ? w[2] : "");
				return true;
			case "back":
				if (outside != null)
					answer(Activity.RESULT_CANCELED);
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
				app.sendBroadcast(new Intent(w[1].equals("on") ? Intent.ACTION_SCREEN_ON : Intent.ACTION_SCREEN_OFF));
				return true;
			case "dialog":
				if (adminRequest() && w.length > 1 && w[1].matches("positive|negative")) {
					answer(w[1].equals("positive") ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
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
		 * due within 3 s, or 10 s have passed.
		 */
		void settle() throws Exception {
			long end = now() + 10000;
			for (int quiet = 0; quiet < 3 && now() < end; Thread.sleep(50)) {
				long t = now();
				long elapsed = t - clock;
				clock = t;
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(elapsed));
				quiet = follow() || busy() ? 0 : quiet + 1;
			}
		}

		boolean busy() {
			Duration next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime();
			if (!next.isZero() && next.toMillis() - SystemClock.uptimeMillis() <= 3000)
				return true;
			for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
				StackTraceElement[] s = e.getValue();
				if (hostThreads.contains(e.getKey()))
					continue;
				if (e.getKey().getState() == Thread.State.RUNNABLE
						|| s.length > 0 && s[0].getClassName().equals("java.lang.Thread") && s[0].getMethodName().startsWith("sleep"))
					return true;
			}
			return false;
		}

		/** Starts, finishes and resumes activities and services as the app asked; true when any. */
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
				changed = true;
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
		}

		/** True when the outside screen is the system's request to activate a device admin. */
		boolean adminRequest() {
			return outside != null && DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN.equals(outside.intent.getAction());
		}

		/**
		 * Returns the outside screen's result to the activity that awaits it. Accepting the
		 * device-admin request makes the named admin active, as the system's screen does.
		 */
		void answer(int resultCode) {
			if (resultCode == Activity.RESULT_OK)
				shadowOf(app.getSystemService(DevicePolicyManager.class))
						.setActiveAdmin(outside.intent.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, ComponentName.class));
			top().results.add(new Object[] { outside.intent, resultCode, null });
			outside = null;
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
			Dialog d = dialog();
			View v = d == null ? null : find(d.getWindow().getDecorView(), id);
			if (v == null && top() != null)
				v = find(top().activity.getWindow().getDecorView(), id);
			return v;
		}

		View find(View v, String id) {
			if (v.getVisibility() != View.VISIBLE)
				return null;
			if (idName(v).equals(id))
				return v;
			for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), id);
				if (found != null)
					return found;
			}
			return null;
		}

		/** Prints the top screen, the showing dialog or popup list and a new toast. */
		void show() {
			Screen top = top();
			if (outside != null)
				System.out.println("== outside the app: " + outside.intent.getAction()
						+ (adminRequest() ? " (dialog positive|negative answers it)" : " (back returns)"));
			else if (top == null)
				System.out.println("== (no activity open)");
			else {
				System.out.println("== " + top.activity.getClass().getSimpleName() + " " + quote(top.activity.getTitle()));
				dump(top.activity.findViewById(android.R.id.content));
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
			if (ShadowToast.shownToastCount() != toasts) {
				toasts = ShadowToast.shownToastCount();
				System.out.println("toast " + quote(ShadowToast.getTextOfLatestToast()));
			}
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
				for (int i = 0; i < group.getChildCount(); i++) {
					View c = group.getChildAt(i);
					// Pages of a pager that lie beside the shown one are skipped.
					if (group.getWidth() == 0 || c.getRight() > group.getScrollX() && c.getLeft() < group.getScrollX() + group.getWidth())
						dump(c);
				}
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
