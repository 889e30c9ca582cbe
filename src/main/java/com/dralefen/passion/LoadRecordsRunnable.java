/*
 * Starts a new LoadRecordsTask for the records screen on each run.
 */
package com.dralefen.passion;

class LoadRecordsRunnable implements Runnable
{
    final MyRecords records;
    LoadRecordsRunnable(MyRecords records)
    {
        this.records=records;
    } 
    
    @Override
    public void run() 
    {
        new LoadRecordsTask(records).execute();
    }
}
