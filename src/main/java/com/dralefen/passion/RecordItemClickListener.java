/*
 * Persists a row's checked mark when the user taps it in the records list, keyed by the record's
 * title. The row view's current checked state is stored as 1 or 0 through ActiveFanStore.
 */
package com.dralefen.passion;

import android.view.View;
import android.widget.AdapterView;

class RecordItemClickListener implements AdapterView.OnItemClickListener 
{
    final MyRecords records;
    RecordItemClickListener(MyRecords records)
    {
        this.records=records;
    }
    
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) 
    {
        ShowScheduler.log(null, "onItemClick", "position : " + String.valueOf(position));
        // A new store per tap, opened and closed within this method.
        ActiveFanStore activeFanStore = new ActiveFanStore(records);
        try 
        {
            activeFanStore.open();
            AdRecord item = records.adapter.getProduct(position);
            String title = item.getTitle();
            // A view of another type throws here and goes to the catch, the same as a storage
            // failure.
            if(((com.mobeta.android.dslv.DragSortItemViewCheckable) v).isChecked()) 
            {
                ShowScheduler.log(null, "onItemClick", "ChangeMyProductChecked : " + title + " >>> 1");
                activeFanStore.setCheckedForProduct(String.valueOf(title), 1);
            }
            else 
            {
                ShowScheduler.log(null, "onItemClick", "ChangeMyProductChecked : " + title + " >>> 0");
                activeFanStore.setCheckedForProduct(String.valueOf(title), 0);
            }
            activeFanStore.close();
        }
        catch (Exception e) 
        {
           // The store is closed on failure too, including when open itself threw.
           ShowScheduler.log(null, "Exception", e.getMessage());
           activeFanStore.close();
           // The mark was not stored, so the row shows the stored one again.
           records.dragList.setItemChecked(position, !records.dragList.isItemChecked(position));
        }
    }
}
