/*
 * Creates a new ReklamLoadTask on each run, passing the show, forceReload and false, and calls its
 * execute.
 */
package com.dralefen.passion;

class ProductShowExecuteTask implements Runnable {
	
	final ProductShow productShow;
	final Boolean forceReload;
	
	ProductShowExecuteTask(ProductShow productShow,Boolean forceReload){
		this.productShow=productShow;
		this.forceReload=forceReload;
	}
	
	@Override
	public void run() {
		
		new ReklamLoadTask(this.productShow,this.forceReload,false).execute();
		
	}

}
