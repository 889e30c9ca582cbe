/*
 * Asks the show to exit on touch, passing its exitUnlocked flag and 7, and returns false, leaving
 * the event unconsumed.
 */
package com.dralefen.passion;

import android.view.MotionEvent;
import android.view.View;

class ProductShowTouchListener implements View.OnTouchListener
{
	final ProductShow productShow;
	
	ProductShowTouchListener(ProductShow productShow){
		this.productShow=productShow;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		this.productShow.exitShow(this.productShow.exitUnlocked,7);
		return false;
	}
}
