package com.dralefen.passion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The daily downloads from the app server (ads, catalogue), against the backend stand-in that the
 * test run starts (backend.TestBackend).
 */
@RunWith(RobolectricTestRunner.class)
public class ServerLoadTasksTest {

	private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("activefan", 4);

	@Before
	public void setUp() {
		prefs.edit().putString("simcountrylongcode", "TURKEY").commit();
		// Background work runs on the test thread; onPostExecute waits for the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** MyRecords' daily ad check (FetchServerRecordsRunnable) fills table reklam and stamps the day. */
	@Test
	public void adListFillsReklamAndStampsTheDay() {
		MyRecords records = Robolectric.buildActivity(MyRecords.class).get();
		new FetchServerRecordsRunnable(records, true).run();
		shadowOf(Looper.getMainLooper()).idle();

		ActiveFanStore store = new ActiveFanStore(records).open();
		Cursor c = store.getDatabase().rawQuery("SELECT _id, gosterim_suresi, gosterilecek_baslama_dakika, file_name FROM reklam ORDER BY _id", null);
		assertEquals(2, c.getCount());
		c.moveToLast();
		assertEquals(2, c.getInt(0));
		assertEquals(10, c.getInt(1));
		assertEquals(30, c.getInt(2));
		assertEquals("reklam_2.jpg", c.getString(3));
		c.close();
		store.close();
		assertTrue(System.currentTimeMillis() - prefs.getLong("reklam_update_date", 0) < 60000);
	}

	/** A request answered with an error, or not answered at all, stores no ads and no stamp. */
	@Test
	public void failedRequestLeavesAdsAndStamp() {
		MyRecords records = Robolectric.buildActivity(MyRecords.class).get();
		String serviceUrl = ShowScheduler.dbServiceUrl;
		// The stand-in answers an unknown path with 404; nothing listens on port 1, and HttpRequest
		// then returns null.
		for (String url : new String[] { serviceUrl + "/missing", "http://127.0.0.1:1/service" }) {
			ShowScheduler.dbServiceUrl = url;
			try {
				new FetchServerRecordsRunnable(records, true).run();
				shadowOf(Looper.getMainLooper()).idle();
			} finally {
				ShowScheduler.dbServiceUrl = serviceUrl;
			}
			assertEquals(0, prefs.getLong("reklam_update_date", 0));
		}
		ActiveFanStore store = new ActiveFanStore(records).open();
		Cursor c = store.getDatabase().rawQuery("SELECT _id FROM reklam", null);
		assertEquals(0, c.getCount());
		c.close();
		store.close();
	}

	/** A dashboard opened without today's catalogue refills table product and stamps the day. */
	@Test
	public void dashboardDownloadRefillsProductsAndStampsTheDay() {
		ActiveFanStore store = new ActiveFanStore(RuntimeEnvironment.getApplication()).open();
		store.hasSettings();
		store.updateSetting("hide_helper", 8); // tour done, so only the rate check follows
		store.insertProduct(999, "old", 1, 1, "TR", 9, 9, 9, "old.png");
		store.close();

		Robolectric.buildActivity(DashboardActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();

		store.open();
		Cursor c = store.queryProducts("pr_id", null);
		assertEquals(3, c.getCount());
		c.moveToFirst();
		assertEquals(101, c.getInt(0));
		c.close();
		store.close();
		assertTrue(System.currentTimeMillis() - prefs.getLong("market_update_date", 0) < 60000);
	}
}
