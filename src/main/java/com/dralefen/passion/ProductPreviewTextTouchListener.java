/*
 * Closes the text preview on touch: it cancels the preview's timer, ignoring any failure such as a
 * null timer, then finishes the activity. Returning false leaves the event unconsumed.
 */
package com.dralefen.passion;

import android.view.MotionEvent;
import android.view.View;

class ProductPreviewTextTouchListener implements View.OnTouchListener{
	
	final ProductPreviewText productPreviewText;
	
	ProductPreviewTextTouchListener(ProductPreviewText productPreviewText){
		this.productPreviewText=productPreviewText;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		try {
			this.productPreviewText.timer.cancel();
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.productPreviewText.finish();
		
		return false;
	}

}
