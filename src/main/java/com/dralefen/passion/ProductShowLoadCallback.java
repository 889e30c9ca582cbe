/*
 * Rebuilds the show's text views when run, reaching the ProductShow through the load task that
 * created it.
 */
package com.dralefen.passion;

class ProductShowLoadCallback implements Runnable{
	
	final ProductShowLoadTask task;
	
	ProductShowLoadCallback(ProductShowLoadTask task){
		this.task=task;
	}

	@Override
	public void run() {
		task.productShow.recreateTextViews();
	}
	
}
