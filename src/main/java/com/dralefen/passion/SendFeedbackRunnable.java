/*
 * Starts a new SendFeedbackTask for the feedback screen on each run.
 */
package com.dralefen.passion;

class SendFeedbackRunnable implements Runnable
{

    final OneriSikayet activity;
    SendFeedbackRunnable(OneriSikayet activity)
    {
        this.activity=activity;
    } 
    
    @Override
    public void run()
    {
       new SendFeedbackTask(activity).execute();
    }  
}
