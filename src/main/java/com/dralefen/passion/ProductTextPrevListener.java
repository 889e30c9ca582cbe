/*
 * Calls adjustFont(-1) on the owning ProductText on each click, the step opposite to the next-font
 * listener's +1.
 */
package com.dralefen.passion;

import android.view.View;

class ProductTextPrevListener implements View.OnClickListener
{
	final ProductText productText;
	
	ProductTextPrevListener(ProductText productText){
		this.productText=productText;
	}
	
	@Override
	public void onClick(View v) {
		
		productText.adjustFont(-1);
		
	}
}
