/*
 * Saves the detail screen's product by its id when the button is clicked. On success it sets
 * myproducts_anyChanged in the activefan preferences, where commit writes synchronously, then
 * disables the button and gives it the saved label, so further clicks do nothing. On failure it
 * only shows a not-saved toast.
 */
package com.dralefen.passion;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

class ProductDetailSaveListener implements View.OnClickListener
{
	final ProductDetail productDetail;
	ProductDetailSaveListener(ProductDetail productDetail){
		this.productDetail=productDetail;
	}
	
	@Override
	public void onClick(View v) {
		
		ShowScheduler.log(null, "btnYukle", "productID : "+productDetail.productId);
		
		boolean isSaved=productDetail.saveProduct(String.valueOf(productDetail.productId));
		
		if(isSaved==true){
			
			SharedPreferences prefs = productDetail.getSharedPreferences("activefan", Context.MODE_MULTI_PROCESS);
			SharedPreferences.Editor prefsEditor=prefs.edit();
			prefsEditor.putBoolean("myproducts_anyChanged", true);
			prefsEditor.commit();
			
			productDetail.saveButton.setEnabled(false);
			productDetail.saveButton.setText(productDetail.getResources().getText(R.string.kaydedildi));

		}else{
			Toast.makeText(productDetail, productDetail.getResources().getText(R.string.kaydedilemedi), Toast.LENGTH_SHORT).show();
		}
	}
}
