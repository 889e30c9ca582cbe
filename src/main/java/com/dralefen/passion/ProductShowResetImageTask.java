/*
 * Puts the logo_slogan drawable back in the show's image view, stretches the view to the full
 * screen size by changing its layout params in place, then shows the image through
 * viewImage(true).
 */
package com.dralefen.passion;

class ProductShowResetImageTask implements Runnable{
	
	final ProductShow productShow;
	
	ProductShowResetImageTask(ProductShow productShow){
		this.productShow=productShow;
	}

	@Override
	public void run() {
		
		this.productShow.pdpImageView.setImage(null, R.drawable.logo_slogan);
		
        int h= this.productShow.screenHeight;
        int w= this.productShow.screenWidth;
        
        this.productShow.pdpImageView.getLayoutParams().height = h;
        this.productShow.pdpImageView.getLayoutParams().width = w;
        this.productShow.pdpImageView.requestLayout();
		
        this.productShow.viewImage(true);
	}
}
