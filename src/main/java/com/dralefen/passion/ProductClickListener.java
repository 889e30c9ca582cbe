/*
 * Opens the product detail screen for one row of a ProductListAdapter, passing the row's id, name
 * and image file name as extras.
 */
package com.dralefen.passion;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

class ProductClickListener implements View.OnClickListener
{
    final ProductListAdapter adapter;
    /**
     * Fixed at construction; ids, names and images are all read at this index, so the three arrays
     * must stay aligned.
     */
    private int position;
    ProductClickListener(ProductListAdapter adapter,int position)
    {
        this.adapter=adapter;
        this.position=position;
    } 
    
    @Override
    public void onClick(View pView)
    {
        Log.v("Hoppala","onItemClick at position" + position );
        
        Intent intent = new Intent(adapter.activity, ProductDetail.class);
        
        Bundle bundle = new Bundle();
        bundle.putInt("productID", adapter.ids[position]);
        bundle.putString("productName", adapter.names[position]);
        bundle.putString("productFileName", adapter.images[position]);
        intent.putExtras(bundle);            
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);    
        adapter.activity.startActivity(intent);
    
    }
}
