/*
 * Tests image fetching under Robolectric through three paths. One test serves a generated PNG from
 * a local HTTP server and loads it twice through FetchableImageView; the second load runs after
 * the server stops, so it can only come from a stored copy. Another test checks ImageRequest's
 * sample size from image bounds alone. A third drives ImageLoader directly with a callback and
 * reads its private request list by reflection. loadInto is the shared step: it sets the url, then
 * alternates sleeping and draining the main looper until a drawable appears or 10 s pass.
 */
package com.selnozo.shutterbug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import com.selnozo.shutterbug.image.ImageCallback;
import com.selnozo.shutterbug.image.ImageLoader;
import com.selnozo.shutterbug.image.ImageRequest;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FetchableImageViewTest {

    /**
     * A url is downloaded, stored and shown; a new view then gets it from the disk cache while the
     * server is down.
     */
    @Test
    public void loadsOverHttpThenFromDiskCache() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 3 x 2 ARGB image encoded as PNG gives a body whose decoded width and height the
        // asserts can check.
        ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_ARGB), "png", png);
        final byte[] body = png.toByteArray();
        // Port 0 on the loopback address lets the system pick a free port, which is read back into
        // the url.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/p1.png";
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        try {
            assertEquals(3, loadInto(activity, url).getWidth());
        } finally {
            // Stopping in finally means the second load below cannot reach the server, so its 3 x
            // 2 bitmap must come from the disk cache.
            server.stop(0);
        }
        Bitmap cached = loadInto(activity, url);
        assertEquals(3, cached.getWidth());
        assertEquals(2, cached.getHeight());
    }

    /** A wide image with a low height limit is sampled down as far as its height allows. */
    @Test
    public void wideImageIsSampledByItsHeightLimit() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = 2000;
        options.outHeight = 500;
        // Both ratios here are 5 (2000 / 400 and 500 / 100), and computeSampleSize must turn them
        // into 4.
        assertEquals(4, new ImageRequest("wide.png", null, 400, 100).computeSampleSize(options));
    }

    /**
     * A served image and a key holding a space (no valid URI) are each answered, loaded and
     * failed, and the loader keeps no request of either.
     */
    @Test
    public void answersEachDownloadAndKeepsNoRequest() throws Exception {
        ImageLoader loader = new ImageLoader(Robolectric.buildActivity(Activity.class).setup().get());
        final List<String> answers = new ArrayList<>();
        ImageCallback callback = new ImageCallback() {
            public void onImageLoaded(ImageLoader l, Bitmap bitmap, String url) { answers.add("loaded " + url); }
            public void onImageFailed(ImageLoader l, String url) { answers.add("failed " + url); }
        };
        // The base url comes from the passion.server property, and the nanoTime query makes each
        // run's url distinct.
        String served = System.getProperty("passion.server") + "images/th_tr_101.png?" + System.nanoTime();
        loader.load(served, callback, -1, -1);
        // Appending " 2" gives a key with a space, which must reach onImageFailed rather than
        // onImageLoaded.
        loader.load(served + " 2", callback, -1, -1);
        // Both callbacks are run by draining the main looper, so the loop polls every 10 ms until
        // two answers arrive or 10 s pass.
        for (long end = System.currentTimeMillis() + 10000; answers.size() < 2 && System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(answers.toString(), answers.contains("loaded " + served) && answers.contains("failed " + served + " 2"));
        // The requests field is private, so reflection reads it to check that both finished
        // requests were removed.
        Field requests = ImageLoader.class.getDeclaredField("requests");
        requests.setAccessible(true);
        assertEquals(0, ((List) requests.get(loader)).size());
    }

    private static Bitmap loadInto(Activity activity, String url) throws InterruptedException {
        FetchableImageView view = new FetchableImageView(activity, Robolectric.buildAttributeSet().build());
        view.setImage(url);
        long deadline = System.currentTimeMillis() + 10000;
        // The loop stops as soon as any drawable appears; the assert after it then requires that
        // drawable to be a BitmapDrawable.
        while (view.getDrawable() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no image shown", view.getDrawable() instanceof BitmapDrawable);
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }
}
