/*
 * Calls adjustColor(-1) on the owning ProductText on each click, the step opposite to the increase
 * listener's +1.
 */
package com.dralefen.passion;

import android.view.View;

class ProductTextDecreaseListener implements View.OnClickListener
{
	final ProductText productText;
	
	ProductTextDecreaseListener(ProductText productText){
		this.productText=productText;
	}
	
	@Override
	public void onClick(View v) {
		
		productText.adjustColor(-1);
		
	}
}
