/*
 * Sends the feedback form by calling the activity's sendFeedback when its view is clicked.
 */
package com.dralefen.passion;

import android.view.View;

class SubmitClickListener implements View.OnClickListener 
{

    final OneriSikayet activity;
    SubmitClickListener(OneriSikayet activity)
    {
        this.activity=activity;
    } 
    
    @Override
    public void onClick(View pView) 
    {
        activity.sendFeedback();
    }
}
