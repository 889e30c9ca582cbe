/*
 * Lets a custom view act as a menu item: a click is forwarded to the screen's
 * onOptionsItemSelected with the item captured at construction.
 */
package com.dralefen.passion;

import android.view.MenuItem;
import android.view.View;

class MenuItemClickListener implements View.OnClickListener
{
    final MyRecords records;        
    final MenuItem item;
    
    MenuItemClickListener(MyRecords records,MenuItem item)
    {
        this.records=records;
        this.item=item;
    } 
    
    @Override
    public void onClick(View pView)
    {
        records.onOptionsItemSelected(item) ;
    }    
}
