/*
 * Builds a ProductListAdapter over two products held in parallel arrays (ids, two name arrays,
 * file names, thumbnail names), takes the row view for position 1, and checks its label and the
 * intent its click starts from the host activity.
 */
package com.dralefen.passion;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProductListAdapterTest {

	/** A store row shows the product name, and its click opens ProductDetail for that product. */
	@Test
	public void rowClickOpensProductDetail() {
		// The store activity is only built, never created, so it serves just as the context and as
		// the activity whose started intents the shadow records.
		store activity = Robolectric.buildActivity(store.class).get();
		String[] names = { "Sun", "Moon" };
		// The same names array fills both name parameters.
		ProductListAdapter adapter = new ProductListAdapter(activity, new Integer[] { 11, 12 }, names, names,
				new String[] { "sun.png", "moon.png" }, new String[] { "th_sun.png", "th_moon.png" });

		// Position 1 is used so that an off-by-one shows: every expected value below comes from
		// the second element, which is id 12, Moon and moon.png.
		View row = adapter.getView(1, null, new FrameLayout(activity));
		assertEquals("Moon", ((TextView) row.findViewById(R.id.product_label)).getText().toString());
		row.performClick();

		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ProductDetail.class.getName(), intent.getComponent().getClassName());
		assertEquals(12, intent.getIntExtra("productID", 0));
		assertEquals("Moon", intent.getStringExtra("productName"));
		assertEquals("moon.png", intent.getStringExtra("productFileName"));
	}
}
