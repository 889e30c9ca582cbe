package com.dralefen.passion;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Static holder shared by the whole app: server addresses, the dashboard and device-admin
 * references, the store's cached product lists, the show-state helpers, and the decision which
 * show (an ad or the user's records) starts when the screen goes off or the cover is flipped.
 */
public class ShowScheduler {

	/** Base address of every server; the system property "passion.server" overrides it. */
	static final String serverBase = System.getProperty("passion.server", "http://127.0.0.1:8080/");
	public static String dbServiceUrl = serverBase + "service";
	/** The app appends "gcm_register.php". */
	public static String gcmServerUrl = serverBase;
	public static String imageServerUrl = serverBase + "images/";
	public static String thumbnailUrl = serverBase + "images/";
	public static String sharingImageUrl = serverBase + "images/";
	public static String adsServerUrl = serverBase + "ads/";

	public static DashboardActivity dashboardActivity;
	/** True when shows start on screen-off (devices without a proximity sensor). */
	public static boolean enabled = false;
	public static boolean busy = false;
	public static DevicePolicyManager devicePolicy;
	public static ComponentName adminComponent;
	public static int appVersionCode = 0;
	/** Two proximity changes closer than this many ms count as a cover flip. */
	public static long coverFlipMillis = 1500;
	/** Ticks the first product after a between-rounds wait is rewound by. */
	public static int rewindTicks = 2;
	public static boolean debugLog = true;
	public static Thread.UncaughtExceptionHandler crashHandler = new CrashReporter();

	/** uservars.user_lang values and their names, parallel; order matches LanguageAdapter's flags. */
	public static String[] languageCodes = { "en", "tr", "nl", "ru", "zh" };
	public static String[] languageNames = { "English", "Türkçe", "Nederlands", "Русский", "中文" };

	// Store tabs 0..4: all products by general rank, by country rank, by brand rank, the SIM
	// country's own products by id, all products by id.
	public static ArrayList<Integer> worldProductIds = new ArrayList<Integer>();
	public static ArrayList<String> worldProductNames = new ArrayList<String>();
	public static ArrayList<String> worldImagePaths = new ArrayList<String>();
	public static ArrayList<String> worldThumbPaths = new ArrayList<String>();
	public static ArrayList<Integer> countryOrderProductIds = new ArrayList<Integer>();
	public static ArrayList<String> countryOrderProductNames = new ArrayList<String>();
	public static ArrayList<String> countryOrderImagePaths = new ArrayList<String>();
	public static ArrayList<String> countryOrderThumbPaths = new ArrayList<String>();
	public static ArrayList<Integer> gOrderProductIds = new ArrayList<Integer>();
	public static ArrayList<String> gOrderProductNames = new ArrayList<String>();
	public static ArrayList<String> gOrderImagePaths = new ArrayList<String>();
	public static ArrayList<String> gOrderThumbPaths = new ArrayList<String>();
	public static ArrayList<Integer> countryIdProductIds = new ArrayList<Integer>();
	public static ArrayList<String> countryIdProductNames = new ArrayList<String>();
	public static ArrayList<String> countryIdImagePaths = new ArrayList<String>();
	public static ArrayList<String> countryIdThumbPaths = new ArrayList<String>();
	public static ArrayList<Integer> idOrderProductIds = new ArrayList<Integer>();
	public static ArrayList<String> idOrderProductNames = new ArrayList<String>();
	public static ArrayList<String> idOrderImagePaths = new ArrayList<String>();
	public static ArrayList<String> idOrderThumbPaths = new ArrayList<String>();
	/** Set by loadProductLists, cleared by clearProductLists. */
	static boolean productListsLoaded = false;

	/**
	 * Debug log; ctx may be null and is not used.
	 */
	public static void log(Context ctx, String tag, String msg) {
		if (debugLog) Log.d(tag, String.valueOf(msg));
	}

	public static void loadVersionCode(Context ctx) {
		try {
			appVersionCode = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			log(null, "loadVersionCode", e.getMessage());
		}
	}

	/**
	 * 0 before a server request, 1 once its reply was parsed.
	 */
	public static void setWebRequestCount(Context ctx, int count) {
		ctx.getSharedPreferences("activefan", Context.MODE_MULTI_PROCESS).edit().putInt("webrequest_count", count).commit();
	}

	public static int getWebRequestCount(Context ctx) {
		return ctx.getSharedPreferences("activefan", Context.MODE_MULTI_PROCESS).getInt("webrequest_count", 0);
	}

	/**
	 * Starts the show rotation over, as DashboardActivity.stopService does.
	 */
	public static void resetProductShowState(Context ctx) {
		SharedPreferences.Editor editor = ctx.getSharedPreferences("activefan", Context.MODE_MULTI_PROCESS).edit();
		editor.putString("gosterilen_urun", "");
		editor.putInt("gosterilen_urun_order", 1);
		editor.putBoolean("gosteri_turarasibeklet", false);
		editor.putInt("gosteri_turarasi_counter", 0);
		editor.putInt("gosteri_BlankOrder", 0);
		editor.putInt("gosteri_move_counter", 0);
		editor.putBoolean("gosteri_ShowBlank", false);
		editor.commit();
	}

	/**
	 * Writes usettings.productshow_running, which ActionActivityService.loadSettings reads.
	 */
	public static void setProductShowRunning(Context ctx, boolean running) {
		ActiveFanStore afStore = new ActiveFanStore(ctx).open();
		afStore.updateSetting("productshow_running", running ? 1 : 0);
		afStore.close();
	}

	/**
	 * Fills the five store lists from table product, unless they are loaded already; the SIM
	 * country comes from pref simcountrycode.
	 */
	public static void loadProductLists(ActiveFanStore afStore, SharedPreferences prefs) {
		if (productListsLoaded) return;
		afStore.open();
		fillProductList(afStore.queryProducts("pr_gnOrder, pr_id", null), worldProductIds, worldProductNames, worldImagePaths, worldThumbPaths);
		fillProductList(afStore.queryProducts("pr_cOrder, pr_id", null), countryOrderProductIds, countryOrderProductNames, countryOrderImagePaths, countryOrderThumbPaths);
		fillProductList(afStore.queryProducts("pr_gOrder, pr_id", null), gOrderProductIds, gOrderProductNames, gOrderImagePaths, gOrderThumbPaths);
		fillProductList(afStore.queryProductsOfCountry(prefs.getString("simcountrycode", ""), "pr_id"), countryIdProductIds, countryIdProductNames, countryIdImagePaths, countryIdThumbPaths);
		fillProductList(afStore.queryProducts("pr_id", null), idOrderProductIds, idOrderProductNames, idOrderImagePaths, idOrderThumbPaths);
		afStore.close();
		productListsLoaded = true;
	}

	/**
	 * Image paths are the file names (pr_file_src) for imageServerUrl, thumbnail paths "th_" plus
	 * the file name for thumbnailUrl.
	 */
	private static void fillProductList(Cursor c, ArrayList<Integer> ids, ArrayList<String> names, ArrayList<String> images, ArrayList<String> thumbs) {
		ids.clear();
		names.clear();
		images.clear();
		thumbs.clear();
		while (c.moveToNext()) {
			ids.add(c.getInt(0));
			names.add(c.getString(1));
			images.add(c.getString(4));
			thumbs.add("th_" + c.getString(4));
		}
		c.close();
	}

	/**
	 * After a new catalogue download; the next loadProductLists reads the table again.
	 */
	public static void clearProductLists() {
		productListsLoaded = false;
		for (ArrayList<?> list : new ArrayList<?>[] { worldProductIds, worldProductNames, worldImagePaths, worldThumbPaths,
				countryOrderProductIds, countryOrderProductNames, countryOrderImagePaths, countryOrderThumbPaths,
				gOrderProductIds, gOrderProductNames, gOrderImagePaths, gOrderThumbPaths,
				countryIdProductIds, countryIdProductNames, countryIdImagePaths, countryIdThumbPaths,
				idOrderProductIds, idOrderProductNames, idOrderImagePaths, idOrderThumbPaths }) {
			list.clear();
		}
	}

	/**
	 * Called on screen-off or a cover flip once the system is on and a record is checked. Starts
	 * nothing while a show runs, a call is in progress, now is outside the settings' time window
	 * or the battery is below the settings' level. Otherwise starts ReklamShow for the first ad
	 * due now (counting the showing), else ProductShow.
	 */
	public static void checkAndStartShow(Context ctx) {
		SharedPreferences prefs = ctx.getSharedPreferences("activefan", Context.MODE_MULTI_PROCESS);
		if (prefs.getBoolean("productshow_running", false) || prefs.getBoolean("reklamshow_running", false)) {
			log(null, "checkAndStartShow", "a show is running");
			return;
		}
		if (prefs.getInt("incoming_phonecall", TelephonyManager.CALL_STATE_IDLE) != TelephonyManager.CALL_STATE_IDLE) {
			log(null, "checkAndStartShow", "phone call in progress");
			return;
		}
		Calendar now = Calendar.getInstance();
		int nowMinutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);

		ActiveFanStore afStore = new ActiveFanStore(ctx).open();
		Cursor c = afStore.querySettings();
		boolean allowed = true;
		if (c.moveToFirst()) {
			if (c.getInt(4) == 1 && !inWindow(nowMinutes, c.getInt(5) * 60 + c.getInt(6), c.getInt(7) * 60 + c.getInt(8))) {
				log(null, "checkAndStartShow", "outside the time window");
				allowed = false;
			} else if (prefs.contains("battery_value") && prefs.getInt("battery_value", 0) < c.getInt(12)) {
				log(null, "checkAndStartShow", "battery below " + c.getInt(12));
				allowed = false;
			}
		}
		c.close();
		if (!allowed) {
			afStore.close();
			return;
		}

		String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now.getTime());
		Cursor ads = afStore.queryDueAds(today);
		int adId = -1;
		while (adId == -1 && ads.moveToNext()) {
			if (inWindow(nowMinutes, ads.getInt(1) * 60 + ads.getInt(2), ads.getInt(3) * 60 + ads.getInt(4)))
				adId = ads.getInt(0);
		}
		ads.close();

		Intent show;
		if (adId != -1) {
			afStore.countAdShown(adId);
			show = new Intent(ctx, ReklamShow.class);
			show.putExtra("message", "reklamtest|" + adId);
		} else {
			show = new Intent(ctx, ProductShow.class);
		}
		afStore.close();
		log(null, "checkAndStartShow", "starting " + show.getComponent().getShortClassName());
		show.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(show);
	}

	/**
	 * Minutes of the day; a window whose start is after its end runs over midnight.
	 */
	private static boolean inWindow(int now, int start, int end) {
		if (start <= end) return start <= now && now <= end;
		return now >= start || now <= end;
	}
}
