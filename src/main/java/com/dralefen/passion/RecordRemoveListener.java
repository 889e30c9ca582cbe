package com.dralefen.passion;

import com.mobeta.android.dslv.DragSortListView;
import com.mobeta.android.dslv.u;

class RecordRemoveListener implements u
{
    final MyRecords records;

    RecordRemoveListener(MyRecords records)
    {
        this.records=records;
    } 
    
    @Override
    public void a(int which)
    {
        ShowScheduler.log(null, "removeee", String.valueOf(which));
        DragSortListView list = records.getDragSortListView();
        Product item = records.adapter.getProduct(which);
        records.adapter.remove(item);
        records.setAnyChangedFlag(true);    
        list.b(which);
    }
}
