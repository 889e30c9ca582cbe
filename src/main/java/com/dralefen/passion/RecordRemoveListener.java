/*
 * Removes a row when the drag-sort list asks for it, and flags the screen as changed.
 */
package com.dralefen.passion;

import com.mobeta.android.dslv.DragSortListView;

class RecordRemoveListener implements DragSortListView.RemoveListener
{
    final MyRecords records;

    RecordRemoveListener(MyRecords records)
    {
        this.records=records;
    } 
    
    @Override
    public void remove(int which)
    {
        ShowScheduler.log(null, "removeee", String.valueOf(which));
        DragSortListView list = records.getDragSortListView();
        AdRecord item = records.adapter.getProduct(which);
        records.adapter.remove(item);
        records.setAnyChangedFlag(true);    
        // Shifts the list's check states so the marks stay with the remaining rows.
        list.removeCheckState(which);
    }
}
