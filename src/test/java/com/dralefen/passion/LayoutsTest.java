package com.dralefen.passion;

import static org.junit.Assert.assertNotNull;

import java.io.File;
import java.lang.reflect.Field;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

	/** Every layout of the app inflates with the app's theme, custom and library views included. */
	@Test
	public void everyLayoutInflates() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LayoutInflater inflater = LayoutInflater.from(activity);
		for (Field layout : R.layout.class.getFields()) {
			// R.layout also holds the libraries' layouts; only the app's own are checked.
			if (!new File("src/main/res/layout/" + layout.getName() + ".xml").exists()) continue;
			try {
				assertNotNull(inflater.inflate(layout.getInt(null), new FrameLayout(activity), false));
			} catch (RuntimeException e) {
				throw new AssertionError("layout " + layout.getName(), e);
			}
		}
	}
}
