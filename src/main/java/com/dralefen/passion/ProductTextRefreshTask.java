/*
 * Rebuilds the text screen's preview when run, by calling recreateTextView on the given
 * ProductText.
 */
package com.dralefen.passion;

class ProductTextRefreshTask implements Runnable{
	
	final ProductText productText;
	
	ProductTextRefreshTask(ProductText productText){
		this.productText=productText;
	}
	
	@Override
	public void run() {
		productText.recreateTextView();
	}
}
