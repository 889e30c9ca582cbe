package com.dralefen.passion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ToggleButton;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.github.amlcurran.showcaseview.ShowcaseView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/**
 * The dashboard hub and the jobs it leads to: its buttons, the show switch, adding a picture or
 * text record, sharing, feedback, help and FAQ, the help tour and the rate dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardJobsTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = app.getSharedPreferences("activefan", 4);

	@Before
	public void settingsRow() {
		ActiveFanStore store = new ActiveFanStore(app).open();
		store.hasSettings();
		store.updateSetting("hide_helper", 8); // help tour done
		store.close();
	}

	/** Opens the dashboard with today's catalogue, so nothing is downloaded. */
	private DashboardActivity open() {
		prefs.edit().putLong("market_update_date", System.currentTimeMillis()).commit();
		DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return dashboard;
	}

	private void setting(String column, int value) {
		ActiveFanStore store = new ActiveFanStore(app).open();
		store.updateSetting(column, value);
		store.close();
	}

	private int setting(int column) {
		ActiveFanStore store = new ActiveFanStore(app).open();
		Cursor c = store.querySettings();
		c.moveToFirst();
		int value = c.getInt(column);
		c.close();
		store.close();
		return value;
	}

	/** Clicks a button and returns what it started, checking the request code. */
	private static Intent click(DashboardActivity dashboard, int id, int requestCode) {
		dashboard.findViewById(id).performClick();
		IntentForResult started = shadowOf(dashboard).getNextStartedActivityForResult();
		assertEquals(requestCode, started.requestCode);
		return started.intent;
	}

	private static String target(Intent intent) {
		return intent.getComponent().getClassName();
	}

	/** Answers the chooser opened by a button with the picked code word. */
	private static IntentForResult choose(DashboardActivity dashboard, String picked) {
		Intent chooser = shadowOf(dashboard).getNextStartedActivityForResult().intent;
		shadowOf(dashboard).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra(ChooseProgramForShare.EXTRA_SELECTED_TYPE, picked));
		return shadowOf(dashboard).getNextStartedActivityForResult();
	}

	private Cursor userProducts(String selection) {
		return new ActiveFanStore(app).open().queryUserProducts(selection);
	}

	/** Each dashboard button opens its screen, with the request code its result is routed by. */
	@Test
	public void buttonsOpenTheirScreens() {
		DashboardActivity dashboard = open();

		assertEquals(store.class.getName(), target(click(dashboard, R.id.btn_Store, -1)));
		assertEquals(MyRecords.class.getName(), target(click(dashboard, R.id.btn_myRecords, 3)));
		assertEquals(SettingsActivity.class.getName(), target(click(dashboard, R.id.btn_mySettings, 4)));
		assertEquals(OneriSikayet.class.getName(), target(click(dashboard, R.id.btn_sendUs, -1)));
		assertEquals(AboutUsAndHelp.class.getName(), target(click(dashboard, R.id.btn_footer, -1)));
		Intent share = click(dashboard, R.id.btn_share, 6);
		assertEquals(ChooseProgramForShare.class.getName(), target(share));
		assertEquals(6, share.getIntExtra("selection_type", 0));
		Intent load = click(dashboard, R.id.btn_loadImage, 7);
		assertEquals(ChooseProgramForShare.class.getName(), target(load));
		assertEquals(7, load.getIntExtra("selection_type", 0));
	}

	/**
	 * Switching on without device admin asks for it (request 5); once granted the show is stored
	 * on and the service started. Switching off stores off, stops the service and gives up admin.
	 */
	@Test
	public void switchNeedsAdminThenStartsAndStopsTheService() {
		DashboardActivity dashboard = open();
		DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(DevicePolicyManager.class);
		ComponentName admin = new ComponentName(app, DashboardActivity$DeviceAdminSampleReceiver.class);

		Intent ask = click(dashboard, R.id.dashboard_toggle, 5);
		assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, ask.getAction());
		assertEquals(0, setting(1));
		shadowOf(dashboard).receiveResult(ask, Activity.RESULT_CANCELED, null);
		assertFalse(((ToggleButton) dashboard.findViewById(R.id.dashboard_toggle)).isChecked());

		ask = click(dashboard, R.id.dashboard_toggle, 5);
		shadowOf(dpm).setActiveAdmin(admin);
		shadowOf(dashboard).receiveResult(ask, Activity.RESULT_OK, null);
		assertEquals(1, setting(1));
		assertEquals(ActionActivityService.class.getName(), target(shadowOf(app).getNextStartedService()));
		assertEquals(1, setting(16)); // no proximity sensor: its help is marked shown

		dashboard.findViewById(R.id.dashboard_toggle).performClick();
		assertEquals(0, setting(1));
		assertEquals(ActionActivityService.class.getName(), target(shadowOf(app).getNextStoppedService()));
		assertFalse(dpm.isAdminActive(admin));

		// The cover switch does the same, first noting the manual start for the proximity check.
		assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, click(dashboard, R.id.imageButton_stopstart, 5).getAction());
		assertEquals(-1, prefs.getInt("duzgun_kapak_4proximity", 0));
	}

	/** A picture picked from the gallery is saved in imageDir and added as a type-1 record. */
	@Test
	public void galleryPictureBecomesRecord() throws Exception {
		DashboardActivity dashboard = open();
		dashboard.findViewById(R.id.btn_loadImage).performClick();
		IntentForResult pick = choose(dashboard, "galeridensec");
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(2, pick.requestCode);

		ContentValues image = new ContentValues();
		image.put(MediaStore.Images.Media.DISPLAY_NAME, "picked.png");
		image.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		Uri picked = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
		Cursor row = app.getContentResolver().query(picked, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		row.moveToFirst();
		File file = new File(row.getString(0));
		row.close();
		file.getParentFile().mkdirs();
		png(new FileOutputStream(file));
		shadowOf(dashboard).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));

		assertSavedPictureRecord();
	}

	/** A photo the camera wrote to the given output file is saved and added the same way. */
	@Test
	public void cameraPhotoBecomesRecord() throws Exception {
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), resolveInfo("com.camera", "com.camera.Capture"));
		DashboardActivity dashboard = open();
		dashboard.findViewById(R.id.btn_loadImage).performClick();
		IntentForResult capture = choose(dashboard, "resimcek");
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		assertEquals(1, capture.requestCode);

		png(new FileOutputStream(((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(dashboard).receiveResult(capture.intent, Activity.RESULT_OK, null);

		assertSavedPictureRecord();
	}

	/** Writes a small portrait PNG, as a gallery or camera app would. */
	private static void png(OutputStream out) throws Exception {
		try (OutputStream o = out) {
			Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
		}
	}

	private void assertSavedPictureRecord() {
		Cursor c = userProducts("up_type = 1");
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals(1, c.getInt(2));
		assertTrue(new File(app.getDir("imageDir", 4), c.getString(0)).length() > 0);
		c.close();
	}

	/** "Write text" opens ProductText; its Save stores the typed text as a type-2 record. */
	@Test
	public void textRecordIsSaved() {
		DashboardActivity dashboard = open();
		dashboard.findViewById(R.id.btn_loadImage).performClick();
		IntentForResult text = choose(dashboard, "yazigir");
		assertEquals(ProductText.class.getName(), target(text.intent));

		ProductText editor = Robolectric.buildActivity(ProductText.class, text.intent).setup().visible().get();
		((EditText) editor.findViewById(R.id.contentEditText)).setText("Forza");
		editor.findViewById(R.id.pd_yukle).performClick();

		Cursor c = userProducts("up_type = 2");
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals("Forza", c.getString(4));
		c.close();
		assertTrue(prefs.getBoolean("myproducts_anyChanged", false));
	}

	/**
	 * Facebook shares a link to the first checked, not yet shared product's image and marks it
	 * shared; WhatsApp gets ACTION_SEND with the share text and image, addressed to its own activity.
	 */
	@Test
	public void shareToFacebookAndWhatsApp() {
		ActiveFanStore store = new ActiveFanStore(app).open();
		store.insertProduct(101, "Team", 1, 1, "TR", 1, 1, 1, "p101.png");
		java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
		// Varied pixels, as the app takes only a blob over 1000 bytes for an image.
		int[] pixels = new int[32 * 32];
		for (int i = 0; i < pixels.length; i++) pixels[i] = 0xff000000 | (i * 7919);
		Bitmap.createBitmap(pixels, 32, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		store.insertUserProduct(app, "101", 1, 1, 0, png.toByteArray(), "", 0, "", "", 0);
		store.close();
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/*"), resolveInfo("com.whatsapp", "com.whatsapp.ContactPicker"));
		DashboardActivity dashboard = open();

		dashboard.findViewById(R.id.btn_share).performClick();
		ShareDialog.lastShared = null;
		assertNull(choose(dashboard, "Facebook"));
		ShareLinkContent link = (ShareLinkContent) ShareDialog.lastShared;
		assertEquals(ShowScheduler.sharingImageUrl + "p101.png", link.getImageUrl().toString());
		Cursor c = new ActiveFanStore(app).open().rawQuery("SELECT up_share_face FROM uproduct");
		c.moveToFirst();
		assertEquals(1, c.getInt(0));
		c.close();

		dashboard.findViewById(R.id.btn_share).performClick();
		choose(dashboard, "WhatsApp");
		Intent sent = shadowOf(dashboard).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("com.whatsapp.ContactPicker", target(sent));
		assertEquals(dashboard.getString(R.string.share_msg) + "\n" + dashboard.getString(R.string.title_send_msg), sent.getStringExtra(Intent.EXTRA_TEXT));
		assertNotNull(sent.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	private static ResolveInfo resolveInfo(String packageName, String activity) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.name = activity;
		info.activityInfo.packageName = packageName;
		info.activityInfo.applicationInfo = new ApplicationInfo();
		info.activityInfo.applicationInfo.packageName = packageName;
		return info;
	}

	/** Typed into a feedback field, a forbidden character is dropped and others are kept. */
	@Test
	public void feedbackDropsForbiddenCharacters() {
		OneriSikayet form = Robolectric.buildActivity(OneriSikayet.class).setup().get();
		EditText body = (EditText) form.findViewById(R.id.EditTextFeedbackBody);
		for (String key : new String[] { "a", "#", "b", "'", "c" })
			body.getText().append(key);
		assertEquals("abc", body.getText().toString());
	}

	/** The help menu opens the usage screen and the FAQ, whose six groups open one at a time. */
	@Test
	public void helpMenuOpensUsageAndFaq() {
		AboutUsAndHelp help = Robolectric.buildActivity(AboutUsAndHelp.class).setup().get();
		help.findViewById(R.id.button_how).performClick();
		Intent usage = shadowOf(help).getNextStartedActivity();
		assertEquals(Usage.class.getName(), target(usage));
		Robolectric.buildActivity(Usage.class, usage).setup();
		help.findViewById(R.id.button_sss).performClick();
		Intent faq = shadowOf(help).getNextStartedActivity();
		assertEquals(sss.class.getName(), target(faq));

		ExpandableListView list = Robolectric.buildActivity(sss.class, faq).setup().get().getExpandableListView();
		assertEquals(6, list.getExpandableListAdapter().getGroupCount());
		list.expandGroup(0);
		list.expandGroup(5);
		assertFalse(list.isGroupExpanded(0));
		assertTrue(list.isGroupExpanded(5));
	}

	/**
	 * On first launch the help tour shows and the buttons wait; its button steps through to the
	 * end, storing each step, and the next launch shows no tour.
	 */
	@Test
	public void helpTourStepsToTheEnd() {
		setting("hide_helper", 0);
		DashboardActivity dashboard = open();
		ShowcaseView tour = dashboard.helpView;
		assertTrue(tour.isShowing());
		assertEquals(1, prefs.getInt("FirstRunAfterTheInstall", 0));
		dashboard.findViewById(R.id.btn_Store).performClick(); // ignored during the tour
		assertNull(shadowOf(dashboard).getNextStartedActivity());

		for (int step = 1; step <= 8; step++) {
			tour.findViewById(com.github.amlcurran.showcaseview.R.id.showcase_button).performClick();
			assertEquals(step, setting(11));
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(tour.isShowing());
		assertNull(open().helpView);
	}

	/**
	 * The first check only notes the launch time; three days later the rate dialog shows once a
	 * day: "later" holds it off for today, "no" for good.
	 */
	@Test
	public void rateDialogLaterAndNo() {
		open();
		assertNull(ShadowDialog.getLatestDialog());
		assertTrue(System.currentTimeMillis() - prefs.getLong("date_firstlaunch_for_rate", 0) < 60000);
		prefs.edit().putLong("date_firstlaunch_for_rate", System.currentTimeMillis() - 3L * 24 * 3600 * 1000).commit();
		rateButton(2).performClick();
		assertTrue(System.currentTimeMillis() - prefs.getLong("rate_update_date", 0) < 60000);
		Dialog later = ShadowDialog.getLatestDialog();
		open();
		assertEquals(later, ShadowDialog.getLatestDialog());

		prefs.edit().remove("rate_update_date").commit();
		rateButton(3).performClick();
		assertTrue(prefs.getBoolean("dont_rate_showagain", false));
		Dialog no = ShadowDialog.getLatestDialog();
		prefs.edit().remove("rate_update_date").commit();
		open();
		assertEquals(no, ShadowDialog.getLatestDialog());
	}

	/** Opens the dashboard with the tour done and returns the rate dialog's button at index. */
	private View rateButton(int index) {
		Dialog before = ShadowDialog.getLatestDialog();
		open();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog != before && dialog.isShowing());
		return ((ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(index);
	}
}
