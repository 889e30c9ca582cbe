/*
 * On a long press, remembers the row and opens the share-program chooser for a result with request
 * code 80.
 */
package com.dralefen.passion;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

class RecordLongClickListener implements AdapterView.OnItemLongClickListener 
{
    final MyRecords records;
    RecordLongClickListener(MyRecords records)
    {
        this.records=records;
    }    
    public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) 
    {
        Intent intent = new Intent(records, ChooseProgramForShare.class);   
        Bundle bundle = new Bundle();
        bundle.putInt("selection_type", 80);
        intent.putExtras(bundle);
        // Set before the chooser starts, so the result handler can find which row was pressed.
        records.selectedPosition = position;
        records.startActivityForResult(intent, 80);
        return true;
    }
}
