/*
 * Drives the password screen under Robolectric: it types the password "1", clicks enter, then
 * checks the toast text, that no activity was started, and that the preference
 * passcheck_update_date is still unset.
 */
package com.dralefen.passion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PasswordGateTest {

	@Test
	public void wrongPasswordIsRefusedAndTheGateStays() {
		PasswordActivity activity = Robolectric.buildActivity(PasswordActivity.class).setup().get();

		((EditText) activity.findViewById(R.id.passText)).setText("1");
		activity.findViewById(R.id.button_enter).performClick();

		// Only the start of the toast is compared, so any text after "Invalid password" may change
		// without failing the test.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Invalid password"));
		assertNull(shadowOf(activity).getNextStartedActivity());
		// 0 is both the default and the expected value, so this holds only if nothing nonzero was
		// stored under that key.
		assertEquals(0L, activity.getSharedPreferences("activefan", Context.MODE_MULTI_PROCESS)
				.getLong("passcheck_update_date", 0));
	}
}
