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
import org.robolectric.annotation.GraphicsMode;

/**
 * The self-fitting text view and ProductText's live preview built from it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextViewsTest {

	/** A long text at a huge size is shrunk until its lines fit the view's height. */
	@Test
	public void autoResizeShrinksLongTextToFit() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
		AutoResizeTextView view = new AutoResizeTextView(activity, Robolectric.buildAttributeSet().build());
		view.setText("a rather long text that cannot fit in one line at this size");
		view.setTextSize(200);
		float setSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 200, activity.getResources().getDisplayMetrics());
		FrameLayout frame = new FrameLayout(activity);
		frame.addView(view, new FrameLayout.LayoutParams(400, 200));

		activity.setContentView(frame);
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(view.getTextSize() < setSize);
		assertTrue(view.getTextSize() > 1);
		assertTrue(view.getLayout().getHeight() <= 200);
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
