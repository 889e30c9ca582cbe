package com.dralefen.passion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.SearchView;

import com.mobeta.android.dslv.DragSortListView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The store (daily catalogue sync, tabs, detail, save, preview), My records (check, reorder,
 * remove, delete through the chooser, mark all) and images shared in from other apps, all against
 * the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreAndRecordsTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = app.getSharedPreferences("activefan", 4);

	@Before
	public void setUp() {
		prefs.edit().putString("simcountrycode", "TR").putString("simcountrylongcode", "TURKEY").commit();
		// Background work runs on the test thread; onPostExecute waits for the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Column 0 of every row of the query, joined with ",". */
	private String rows(String sql) {
		ActiveFanStore store = new ActiveFanStore(app).open();
		Cursor c = store.getDatabase().rawQuery(sql, null);
		StringBuilder s = new StringBuilder();
		while (c.moveToNext())
			s.append(s.length() > 0 ? "," : "").append(c.getString(0));
		c.close();
		store.close();
		return s.toString();
	}

	private static store.ArrayListFragment page(store shop, int position) {
		return (store.ArrayListFragment) shop.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
	}

	/**
	 * A first store visit of the day syncs the catalogue; the tabs list it, a search narrows a
	 * list, a row opens its detail, Save stores it as a checked type-0 record, Preview shows it.
	 */
	@Test
	public void storeSyncListsProductsAndDetailSavesAndPreviews() {
		store shop = Robolectric.buildActivity(store.class).setup().get();
		idle();

		assertEquals("101,102,103", rows("SELECT pr_id FROM product ORDER BY pr_id"));
		assertTrue(System.currentTimeMillis() - prefs.getLong("market_update_date", 0) < 60000);
		assertEquals(5, shop.getActionBar().getTabCount());
		shop.getActionBar().setSelectedNavigationItem(3);
		idle();
		assertEquals(3, shop.pager.getCurrentItem());
		store.ArrayListFragment countryTab = page(shop, 3);
		assertEquals(3, countryTab.getListAdapter().getCount());

		// The options menu as the window builds it: only the shown page adds its search box.
		Menu menu = new RoboMenu(shop);
		shop.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		assertEquals(1, menu.size());
		SearchView search = (SearchView) menu.getItem(0).getActionView();
		search.setQuery("m", false);
		assertEquals(3, countryTab.getListAdapter().getCount());
		search.setQuery("MAV", false);
		assertEquals(1, countryTab.getListAdapter().getCount());

		ListView list = countryTab.getListView();
		list.getAdapter().getView(0, null, list).performClick();
		Intent detailIntent = shadowOf(shop).getNextStartedActivity();
		assertEquals(102, detailIntent.getIntExtra("productID", 0));
		ProductDetail detail = Robolectric.buildActivity(ProductDetail.class, detailIntent).setup().get();
		idle();
		detail.findViewById(R.id.pd_yukle).performClick();

		assertEquals("0,1,9999", rows("SELECT up_type || ',' || up_checked || ',' || up_order FROM uproduct WHERE up_pr_id = '102'"));
		assertEquals("1", rows("SELECT up_image IS NOT NULL FROM uproduct"));
		assertTrue(prefs.getBoolean("myproducts_anyChanged", false));
		assertFalse(Robolectric.buildActivity(ProductDetail.class, detailIntent).setup().get().saveButton.isEnabled());

		detail.findViewById(R.id.pd_onizle).performClick();
		Intent previewIntent = shadowOf(detail).getNextStartedActivity();
		assertEquals("show", previewIntent.getStringExtra("previewtype"));
		ActivityController<ProductPreview> preview = Robolectric.buildActivity(ProductPreview.class, previewIntent).setup();
		assertTrue((preview.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		preview.destroy();
	}

	/** Opens MyRecords the first time, over records 101 (checked), 102 and 103 (checked). */
	private MyRecords openRecords() {
		ActiveFanStore store = new ActiveFanStore(app).open();
		for (int id = 101; id <= 103; id++) {
			store.insertProduct(id, "P" + id, 1, 1, "TR", 1, 1, 1, "tr_" + id + ".png");
			store.insertUserProduct(app, String.valueOf(id), id - 100, id == 102 ? 0 : 1, 0, null, "", 1, "", "", 1);
		}
		store.close();
		MyRecords records = Robolectric.buildActivity(MyRecords.class).setup().get();
		idle();
		return records;
	}

	/**
	 * The list shows the records with their check marks; a tap stores the new mark, a drop saves
	 * the new order, a fling-remove takes the row off the list only and flags the change.
	 */
	@Test
	public void recordsListChecksReordersAndRemoves() {
		MyRecords records = openRecords();
		DragSortListView list = records.getDragSortListView();
		assertTrue(prefs.getBoolean("myproducts_loaded", false));
		assertEquals(3, list.getCount());
		assertTrue(list.isItemChecked(0));
		assertFalse(list.isItemChecked(1));

		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals("1", rows("SELECT up_checked FROM uproduct WHERE up_pr_id = '102'"));

		list.moveItem(0, 2);
		assertEquals("102,103,101", rows("SELECT up_pr_id FROM uproduct ORDER BY up_order"));

		list.removeItem(0);
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		idle();
		assertEquals(2, records.adapter.getCount());
		assertEquals("103", records.adapter.getProduct(0).getTitle());
		assertEquals(3, rows("SELECT up_pr_id FROM uproduct").split(",").length);
		assertTrue(prefs.getBoolean("myproducts_anyChanged", false));
	}

	/** A record whose product is gone is left off the list, and the later marks stay on their rows. */
	@Test
	public void recordWithoutProductKeepsMarksOnTheirRows() {
		ActiveFanStore store = new ActiveFanStore(app).open();
		store.insertUserProduct(app, "100", 0, 0, 0, null, "", 1, "", "", 1);
		store.close();
		DragSortListView list = openRecords().getDragSortListView();
		assertEquals(3, list.getCount());
		assertTrue(list.isItemChecked(0));
		assertFalse(list.isItemChecked(1));
		assertTrue(list.isItemChecked(2));
	}

	/** Long-press, a chooser pick and Yes in the dialog delete the matching rows. */
	private void deleteThrough(MyRecords records, int row, int choice) {
		ListView list = records.getListView();
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(row), row, row);
		Intent chooserIntent = shadowOf(records).getNextStartedActivityForResult().intent;
		assertEquals(80, chooserIntent.getIntExtra("selection_type", 0));
		ChooseProgramForShare chooser = Robolectric.buildActivity(ChooseProgramForShare.class, chooserIntent).setup().get();
		ListView programs = (ListView) chooser.findViewById(R.id.program_list);
		programs.performItemClick(programs.getAdapter().getView(choice, null, programs), choice, choice);
		shadowOf(records).receiveResult(chooserIntent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	/**
	 * The delete actions (this record, all marked, all unmarked) remove the right rows and the
	 * list follows; the menu's mark-all box then marks every record.
	 */
	@Test
	public void chooserDeletesAndMarkAllChecksEverything() {
		MyRecords records = openRecords();
		ActiveFanStore store = new ActiveFanStore(app).open();
		store.insertUserProduct(app, "104", 4, 0, 2, null, "hello", 1, "", "", 1);
		store.close();

		deleteThrough(records, 0, 0);
		assertEquals("102,103,104", rows("SELECT up_pr_id FROM uproduct ORDER BY up_order"));
		deleteThrough(records, 0, 2);
		assertEquals("103", rows("SELECT up_pr_id FROM uproduct ORDER BY up_order"));
		assertTrue(prefs.getBoolean("myproducts_anyChanged", false));

		store.open();
		store.insertUserProduct(app, "105", 5, 0, 2, null, "hi", 1, "", "", 1);
		store.setCheckedForProduct("103", 0);
		store.close();
		MenuItem markAll = shadowOf(records).getOptionsMenu().findItem(R.id.menu_action_logging);
		markAll.getActionView().findViewById(R.id.action_item_checkbox).performClick();
		assertEquals("1,1", rows("SELECT up_checked FROM uproduct"));
		deleteThrough(records, 0, 1);
		assertEquals("", rows("SELECT up_pr_id FROM uproduct"));
	}

	/**
	 * An image shared from another app is stored in imageDir (landscape turned upright) as a
	 * checked type-1 record, and My records opens listing it; several at once get numbered names.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // a file that is no image does not decode
	public void sharedImageBecomesRecordAndOpensRecords() throws Exception {
		File png = new File(app.getCacheDir(), "shared.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Intent send = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(png));
		IncomingFromOthers incoming = Robolectric.buildActivity(IncomingFromOthers.class, send).setup().get();

		String name = rows("SELECT up_pr_id FROM uproduct WHERE up_type = 1 AND up_checked = 1");
		Bitmap saved = BitmapFactory.decodeFile(new File(app.getDir("imageDir", 0), name).getPath());
		assertNotNull(saved);
		assertEquals(20, saved.getWidth());
		assertEquals(40, saved.getHeight());
		assertTrue(incoming.isFinishing());
		Intent next = shadowOf(incoming).getNextStartedActivity();
		assertEquals(MyRecords.class.getName(), next.getComponent().getClassName());
		MyRecords records = Robolectric.buildActivity(MyRecords.class, next).setup().get();
		assertEquals(name, records.adapter.getProduct(0).getTitle());

		Intent sendMany = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*")
				.putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<Uri>(Arrays.asList(Uri.fromFile(png), Uri.fromFile(png))));
		Robolectric.buildActivity(IncomingFromOthers.class, sendMany).setup();
		assertEquals("_001.jpg,_002.jpg", rows("SELECT substr(up_pr_id, -8) FROM uproduct WHERE up_type = 1 ORDER BY rowid LIMIT 2 OFFSET 1"));
		assertTrue(new File(app.getDir("imageDir", 0), rows("SELECT up_pr_id FROM uproduct ORDER BY rowid DESC LIMIT 1")).exists());

		// A file that is no image adds no record, one or many; a text share only closes the screen.
		File text = new File(app.getCacheDir(), "note.txt");
		try (FileOutputStream out = new FileOutputStream(text)) {
			out.write("note".getBytes());
		}
		Robolectric.buildActivity(IncomingFromOthers.class, new Intent(send).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(text))).setup();
		Robolectric.buildActivity(IncomingFromOthers.class, new Intent(sendMany).putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<Uri>(Arrays.asList(Uri.fromFile(text))))).setup();
		assertEquals("3", rows("SELECT count(*) FROM uproduct"));
		assertTrue(Robolectric.buildActivity(IncomingFromOthers.class, new Intent(Intent.ACTION_SEND).setType("text/plain")).setup().get().isFinishing());
	}
}
