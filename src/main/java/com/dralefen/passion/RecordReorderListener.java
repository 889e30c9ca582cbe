package com.dralefen.passion;

import com.mobeta.android.dslv.DragSortListView;
import com.mobeta.android.dslv.p;

class RecordReorderListener implements p
{
    final MyRecords records;
    RecordReorderListener(MyRecords records)
    {
        this.records=records;
    } 
    
    @Override
    public void a_(int from, int to)
    {
        if (from != to) 
        {
            DragSortListView list = records.getDragSortListView();
            Product item = records.adapter.getProduct(from);
            records.adapter.remove(item);
            records.adapter.insert(item, to);
            list.a(from, to);
            records.adapter.notifyDataSetChanged();
            ShowScheduler.resetProductShowState(records);
            records.saveProductOrder();
        }
    
    }
}
