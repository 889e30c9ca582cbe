/*
 * Rebuilds the show's text views when run, by calling recreateTextViews on the given ProductShow.
 */
package com.dralefen.passion;

class ProductShowRefreshTask implements Runnable{
	final ProductShow productShow;
	
	ProductShowRefreshTask(ProductShow productShow){
		this.productShow=productShow;
	}
	
	@Override
	public void run() {
		this.productShow.recreateTextViews();
	}
}
