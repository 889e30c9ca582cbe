/*
 * Opens ProductPreview for the product shown in ProductDetail, passing its file name, preview type
 * "show" and psize 0 as extras. FLAG_ACTIVITY_CLEAR_TOP reuses a ProductPreview already in the
 * task and finishes the activities above it.
 */
package com.dralefen.passion;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class ProductDetailPreviewListener implements View.OnClickListener
{
	final ProductDetail productDetail;
	
	ProductDetailPreviewListener(ProductDetail productDetail){
		this.productDetail=productDetail;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent=new Intent(productDetail,ProductPreview.class);
		Bundle bundle=new Bundle();
		bundle.putString("productFileName", productDetail.fileName);
		bundle.putString("previewtype", "show");
		bundle.putInt("psize", 0);
		intent.putExtras(bundle);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		productDetail.startActivity(intent);
	}
}
