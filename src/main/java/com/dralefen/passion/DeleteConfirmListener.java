/*
 * Handles the positive answer of a delete confirmation: turns the screen's pending action into a
 * delete key, deletes, and on success rebuilds the list from freshly loaded records.
 */
package com.dralefen.passion;

import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnClickListener
{
    final MyRecords records;
    
    DeleteConfirmListener(MyRecords records)
    {
        this.records=records;
    } 
    
    @Override
    public void onClick(DialogInterface dialog, int which) 
    {
        // Unknown actions keep "0"; "remove_pon" uses the selected row's title, and the bulk
        // actions use a fixed keyword.
        String updateType = "0";
        if (records.pendingAction.equals("remove_pon")) 
        {
            ShowScheduler.log(null, "DeletePONS" ,"OnClickListener onClick YESSS position : "+ records.selectedPosition );
            AdRecord item = records.adapter.getProduct(records.selectedPosition);
            updateType = item.getTitle();
        }
        else if(records.pendingAction.equals("remove_all_markeds"))
        {
            updateType = "markeds";
        }    
        else if(records.pendingAction.equals("remove_all_unmarkeds"))
        {
            updateType = "unmarkeds";
        }
        if(records.deleteRecords(updateType)) 
        {
            records.adapter.clear();
            // If reloading fails, the cleared adapter stays in place and the list shows no rows.
            if (records.loadProducts()) 
            {
                records.adapter = new CheckableProductAdapter (records,records.products);
                records.setListAdapter(records.adapter);
                records.restoreCheckedStates();
            }
            records.adapter.notifyDataSetChanged();
            records.setAnyChangedFlag(true); 
        } 
    }
}
