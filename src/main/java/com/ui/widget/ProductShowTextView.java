package com.ui.widget;

import android.content.Context;

import com.dralefen.passion.AutoResizeTextView;

/**
 * Text view of a text record, in ProductText's preview and in the show. Callers set the text size
 * to the container height; AutoResizeTextView shrinks it to fit.
 */
public class ProductShowTextView extends AutoResizeTextView {

	public ProductShowTextView(Context context) {
		super(context);
	}
}
