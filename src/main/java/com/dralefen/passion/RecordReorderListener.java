/*
 * Moves a dropped row, keeps its check mark with it, and saves the new order.
 */
package com.dralefen.passion;

import com.mobeta.android.dslv.DragSortListView;

class RecordReorderListener implements DragSortListView.DropListener
{
    final MyRecords records;
    RecordReorderListener(MyRecords records)
    {
        this.records=records;
    } 
    
    @Override
    public void drop(int from, int to)
    {
        if (from != to) 
        {
            DragSortListView list = records.getDragSortListView();
            AdRecord item = records.adapter.getProduct(from);
            // Removing and then inserting leaves the item at index to: moving B from 1 to 3 in A B
            // C D E gives A C D B E.
            records.adapter.remove(item);
            records.adapter.insert(item, to);
            list.moveCheckState(from, to);
            records.adapter.notifyDataSetChanged();
            ShowScheduler.resetProductShowState(records);
            records.saveProductOrder();
        }
    
    }
}
