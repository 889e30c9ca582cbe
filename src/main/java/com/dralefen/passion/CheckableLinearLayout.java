package com.dralefen.passion;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

/**
 * Root of the list_item_checkable row. DragSortListView wraps only Checkable rows in the checkable
 * item view that RecordItemClickListener reads, so this row is Checkable and keeps its check mark
 * on the text_product view.
 */
public class CheckableLinearLayout extends LinearLayout implements Checkable {

	public CheckableLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	CheckedTextView textView() {
		return (CheckedTextView) findViewById(R.id.text_product);
	}

	@Override
	public boolean isChecked() {
		return textView().isChecked();
	}

	@Override
	public void setChecked(boolean checked) {
		textView().setChecked(checked);
	}

	@Override
	public void toggle() {
		textView().toggle();
	}
}
