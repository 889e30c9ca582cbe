/*
 * Shows a blocking progress dialog on the records screen, then marks the products as loaded in
 * shared preferences and builds the list. The background step does no work and always reports
 * success.
 */
package com.dralefen.passion;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

class LoadRecordsTask extends AsyncTask<Void, Integer, Boolean> 
{
    final MyRecords records;
    LoadRecordsTask(MyRecords records)
    {
        super();
        this.records=records;
    } 
    
    @Override
    protected void onPreExecute() 
    {
        // Not cancelable, so the user waits until onPostExecute dismisses it.
        records.progressDialog = new ProgressDialog(records);
        records.progressDialog.setMessage("Veriler kontrol ediliyor, Lütfen bekleyin ...");
        records.progressDialog.setIndeterminate(true);
        records.progressDialog.setCancelable(false);
        records.progressDialog.show();
    }   
    
    @Override
    protected Boolean doInBackground(Void... params) 
    {
        return true;
    }

    @Override
    protected void onPostExecute(Boolean success)
    {
        ShowScheduler.log(null, "MyRecords", "onPostExecute success ? : " + success);
        if (success) 
        {
            SharedPreferences preferences = records.getSharedPreferences("activefan",Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("myproducts_loaded", true);
            editor.commit();
        }
        records.progressDialog.dismiss(); 
        // setupList runs after the flag is committed, so it can read myproducts_loaded as true.
        records.setupList();
    }     
}
