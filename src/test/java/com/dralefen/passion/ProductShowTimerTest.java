/*
 * Seeds the settings with a company code, starts ProductShow, and polls until its picture view
 * holds a drawable, then checks that this drawable was created from R.drawable.bta_1.
 */
package com.dralefen.passion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The show's first tick loads its first picture (ProductShowLoadTask calls startTimer(-1) before
 * the picture).
 */
@RunWith(RobolectricTestRunner.class)
public class ProductShowTimerTest {

	@Test
	public void firstTickShowsTheFirstPicture() throws InterruptedException {
		ActiveFanStore store = new ActiveFanStore(RuntimeEnvironment.getApplication()).open();
		store.hasSettings();
		store.setSettingText("company_code", "BTA"); // adds the bundled pictures bta_1, bta_2
		store.close();

		ActivityController<ProductShow> controller = Robolectric.buildActivity(ProductShow.class).setup();
		Drawable shown = null;
		// Up to 50 passes of 100 ms, about five seconds: the sleep lets real time pass for the
		// show's timer, and idling the main looper runs whatever it has posted.
		for (int i = 0; i < 50 && shown == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			shown = controller.get().pdpImageView.getDrawable();
		}
		// The activity is torn down before the asserts, so a failing assert does not leave the
		// show running.
		controller.pause().stop().destroy();
		assertNotNull(shown);
		// getCreatedFromResId ties the drawable to its resource id, so only bta_1, not bta_2,
		// passes.
		assertEquals(R.drawable.bta_1, shadowOf(shown).getCreatedFromResId());
	}
}
