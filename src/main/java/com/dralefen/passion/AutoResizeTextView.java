package com.dralefen.passion;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.RectF;
import android.os.Build;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * TextView that shrinks its text until it fits the view. The size set with setTextSize is the
 * largest one used; on every text or size change the largest whole pixel size that
 * AutoResizeTextSizer accepts is applied.
 */
public class AutoResizeTextView extends TextView {

	// Working state of AutoResizeTextSizer, refreshed before each fit.
	TextPaint textPaint;
	RectF textRect = new RectF();
	int viewWidth;
	float lineSpacingMultiplier = 1.0f;
	float lineSpacingAdd = 0.0f;

	/** Largest text size in pixels. */
	private float maxTextSize;
	private final RectCalculator sizer = new AutoResizeTextSizer(this);

	public AutoResizeTextView(Context context) {
		super(context);
		maxTextSize = getTextSize();
	}

	public AutoResizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		maxTextSize = getTextSize();
	}

	/**
	 * size is in sp, as for TextView. It becomes the largest size, and the text is fitted again.
	 */
	@Override
	public void setTextSize(float size) {
		maxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
		super.setTextSize(TypedValue.COMPLEX_UNIT_PX, maxTextSize);
		fitText();
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		fitText();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w != oldw || h != oldh) {
			fitText();
		}
	}

	/**
	 * Binary search between 1 px and the largest size. Does nothing before the view has a size;
	 * this also covers TextView's constructor, which sets the text before this class's fields
	 * exist.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void fitText() {
		int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
		int height = getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();
		if (width <= 0 || height <= 0) {
			return;
		}
		RectF availableSpace = new RectF(0, 0, width, height);
		textPaint = new TextPaint(getPaint());
		viewWidth = width;
		lineSpacingMultiplier = getLineSpacingMultiplier();
		lineSpacingAdd = getLineSpacingExtra();

		int low = 1;
		int high = (int) maxTextSize;
		int best = low;
		while (low <= high) {
			int mid = (low + high) >>> 1;
			if (sizer.calculate(mid, availableSpace) < 0) {
				best = mid;
				low = mid + 1;
			} else {
				high = mid - 1;
			}
		}
		super.setTextSize(TypedValue.COMPLEX_UNIT_PX, best);
	}
}
