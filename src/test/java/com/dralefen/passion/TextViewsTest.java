package com.dralefen.passion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ui.widget.ProductShowTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The self-fitting text view and ProductText's live preview built from it.
 */
@RunWith(RobolectricTestRunner.class)
public class TextViewsTest {

	/**
	 * A one-line text that fits keeps the size set; once it is too long for the view's width it
	 * is shrunk below that size.
	 */
	@Test
	public void autoResizeShrinksOnlyTextThatDoesNotFit() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
		AutoResizeTextView view = new AutoResizeTextView(activity, Robolectric.buildAttributeSet().build());
		view.setMaxLines(1);
		view.setTextSize(50);
		view.setText("ab");
		float setSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 50, activity.getResources().getDisplayMetrics());
		FrameLayout frame = new FrameLayout(activity);
		frame.addView(view, new FrameLayout.LayoutParams(400, 200));
		activity.setContentView(frame);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(setSize, view.getTextSize(), 1);

		view.setText(String.format("%500s", "").replace(' ', 'a'));
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(view.getTextSize() < setSize - 1);
	}

	/** Typing in ProductText rebuilds the preview with the typed text. */
	@Test
	public void typingUpdatesProductTextPreview() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductText.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		ProductText activity = Robolectric.buildActivity(ProductText.class, intent).setup().visible().get();

		((EditText) activity.findViewById(R.id.contentEditText)).setText("Hello");

		ViewGroup container = (ViewGroup) activity.findViewById(R.id.container);
		assertEquals(1, container.getChildCount());
		assertTrue(container.getChildAt(0) instanceof ProductShowTextView);
		assertEquals("Hello", ((TextView) container.getChildAt(0)).getText().toString());
	}
}
