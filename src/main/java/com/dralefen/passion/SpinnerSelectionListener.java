/*
 * Mirrors the feedback type spinner's selected item into a label on the feedback screen.
 */
package com.dralefen.passion;

import android.view.View;
import android.widget.AdapterView;

class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener 
{

    final OneriSikayet activity;
    
    SpinnerSelectionListener(OneriSikayet activity)
    {
        this.activity=activity;
    }     
    
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) 
    {
        // Reads from the activity's own spinner rather than parent, so this listener only fits
        // that spinner.
        String selectedItem = activity.feedbackTypeSpinner.getSelectedItem().toString();
        activity.spinnerLabel.setText(selectedItem);
    }

    public void onNothingSelected(AdapterView<?> parent) 
    {
        
    }
}
