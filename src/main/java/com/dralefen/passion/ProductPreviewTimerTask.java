/*
 * Adapts ProductPreview.tick to a TimerTask, so tick runs on the Timer's background thread rather
 * than the UI thread.
 */
package com.dralefen.passion;

import java.util.TimerTask;

class ProductPreviewTimerTask extends TimerTask
{
	final ProductPreview productPreview;
	
	ProductPreviewTimerTask(ProductPreview productPreview){
		this.productPreview=productPreview;
	}
	
	@Override
	public void run() {
		productPreview.tick();
	}
}
