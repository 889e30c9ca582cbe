/*
 * Forwards each tick of a java.util.Timer to ProductShow.onTimerTick, which runs on the timer's
 * background thread.
 */
package com.dralefen.passion;

import java.util.TimerTask;

class ProductShowTimerTask extends TimerTask{

	final ProductShow productShow;
	
	ProductShowTimerTask(ProductShow productShow){
		this.productShow=productShow;
	}
	
	@Override
	public void run() {
		this.productShow.onTimerTick();
	}

}
