/*
 * Saves the composed text product when clicked. On success it sets myproducts_anyChanged in the
 * activefan preferences with a synchronous commit, clears the content field for the next entry and
 * shows a saved toast. On failure it shows a not-saved toast and keeps the typed text.
 */
package com.dralefen.passion;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

class ProductTextSaveListener implements View.OnClickListener
{
	final ProductText productText;
	
	ProductTextSaveListener(ProductText productText){
		this.productText=productText;
	}
	
	@Override
	public void onClick(View v) {
		boolean isSaved=productText.saveProduct();
		
		if(isSaved==true){
			
			SharedPreferences prefs = productText.getSharedPreferences("activefan", Context.MODE_MULTI_PROCESS);
			SharedPreferences.Editor prefsEditor=prefs.edit();
			prefsEditor.putBoolean("myproducts_anyChanged", true);
			prefsEditor.commit();
			
			productText.contentEditText.setText("");
			Toast.makeText(productText, productText.getResources().getText(R.string.kaydedildi), Toast.LENGTH_SHORT).show();
		}else{
			Toast.makeText(productText, productText.getResources().getText(R.string.kaydedilemedi), Toast.LENGTH_SHORT).show();
		}
	}
}
