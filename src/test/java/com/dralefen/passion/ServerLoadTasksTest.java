package com.dralefen.passion;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The daily downloads from the app server (ads, catalogue) against a small local server that
 * answers the app's form POSTs for the country TURKEY.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerLoadTasksTest {

	private HttpServer server;

	@Before
	public void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/service", exchange -> {
			String form = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
			String reply = "{\"Status\":\"NOTOK\"}";
			if (form.contains("Type=XmlGetAdList") && form.contains("countrycode=TURKEY")) {
				reply = "{\"Status\":\"OK\",\"rk\":["
						+ "{\"rekid\":0,\"rakId\":1,\"gsyno\":3,\"gsysr\":6,\"bsltml\":\"2026-01-01\",\"btstml\":\"2099-12-31\",\"gbsltsat\":0,\"gbsltdk\":0,\"gbtsst\":23,\"gbtsdk\":59,\"fname\":\"reklam_1.jpg\",\"ftype\":0},"
						+ "{\"rekid\":0,\"rakId\":2,\"gsyno\":2,\"gsysr\":10,\"bsltml\":\"2026-01-01\",\"btstml\":\"2099-12-31\",\"gbsltsat\":9,\"gbsltdk\":30,\"gbtsst\":21,\"gbtsdk\":0,\"fname\":\"reklam_2.jpg\",\"ftype\":0}]}";
			} else if (form.contains("Type=XmlGetList") && form.contains("countrycode=TURKEY")) {
				reply = "{\"Status\":\"OK\",\"pr\":["
						+ "{\"id\":101,\"exp\":\"Kirmizi\",\"t1\":1,\"t2\":1,\"co\":\"TR\",\"ugn\":1,\"ug\":1,\"uc\":1,\"fn\":\"tr_101.png\"},"
						+ "{\"id\":102,\"exp\":\"Mavi\",\"t1\":1,\"t2\":2,\"co\":\"TR\",\"ugn\":2,\"ug\":2,\"uc\":2,\"fn\":\"tr_102.png\"}]}";
			}
			byte[] body = reply.getBytes(UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		ShowScheduler.dbServiceUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/service";
		// Background work runs on the test thread; onPostExecute waits for the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	/** MyRecords' daily ad check (FetchServerRecordsRunnable) fills table reklam and stamps the day. */
	@Test
	public void adListFillsReklamAndStampsTheDay() {
		MyRecords records = Robolectric.buildActivity(MyRecords.class).get();
		SharedPreferences prefs = records.getSharedPreferences("activefan", 4);
		prefs.edit().putString("simcountrylongcode", "TURKEY").commit();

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

	/** A NOTOK reply, and then an unreachable server, store no ads and leave the day unstamped. */
	@Test
	public void notOkOrFailedRequestLeavesAdsAndStamp() {
		MyRecords records = Robolectric.buildActivity(MyRecords.class).get();
		SharedPreferences prefs = records.getSharedPreferences("activefan", 4);
		prefs.edit().putString("simcountrylongcode", "NOWHERE").commit();

		new FetchServerRecordsRunnable(records, true).run();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, prefs.getLong("reklam_update_date", 0));

		// Nothing listens on port 1. HttpRequest then hands back its previous body (the NOTOK).
		ShowScheduler.dbServiceUrl = "http://127.0.0.1:1/service";
		new FetchServerRecordsRunnable(records, true).run();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, prefs.getLong("reklam_update_date", 0));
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
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("activefan", 4);
		prefs.edit().putString("simcountrylongcode", "TURKEY").commit();

		Robolectric.buildActivity(DashboardActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();

		store.open();
		Cursor c = store.queryProducts("pr_id", null);
		assertEquals(2, c.getCount());
		c.moveToFirst();
		assertEquals(101, c.getInt(0));
		c.close();
		store.close();
		assertTrue(System.currentTimeMillis() - prefs.getLong("market_update_date", 0) < 60000);
	}
}
