/*
 * Starts a fresh ReklamLoadTask for the records screen on each run, passing forceRefresh through
 * and false as the third flag.
 */
package com.dralefen.passion;

class FetchServerRecordsRunnable implements Runnable 
{
    final MyRecords records;
    final Boolean forceRefresh;
    FetchServerRecordsRunnable(MyRecords records,Boolean forceRefresh)
    {
        this.records=records;
        this.forceRefresh=forceRefresh;
    }
    @Override
    public void run()
    {
        ShowScheduler.log(null, "attemptGetMyProducts" ,"GetReklamFromServer >");
        new ReklamLoadTask(records,forceRefresh,false).execute();
    }
}
