package com.dralefen.passion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProximityHelpClickListenerTest {

	/** Closing the proximity help dialog dismisses it and stores proximity_help = 1. */
	@Test
	public void closeStoresProximityHelpShown() {
		SherlockFragmentActivity activity = Robolectric.buildActivity(SherlockFragmentActivity.class).setup().get();
		ActiveFanStore store = new ActiveFanStore(activity).open();
		store.hasSettings();
		store.close();
		DashboardActivity$MyProximityDialogFragment fragment = DashboardActivity$MyProximityDialogFragment.newInstance(7);
		fragment.show(activity.getSupportFragmentManager(), "dialog");
		shadowOf(Looper.getMainLooper()).idle();

		fragment.closeButton.performClick();
		shadowOf(Looper.getMainLooper()).idle();

		store.open();
		Cursor c = store.querySettings();
		c.moveToFirst();
		assertEquals(1, c.getInt(16));
		c.close();
		store.close();
		assertNull(activity.getSupportFragmentManager().findFragmentByTag("dialog"));
	}
}
