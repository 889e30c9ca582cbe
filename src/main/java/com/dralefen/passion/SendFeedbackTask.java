/*
 * Sends the feedback form to the service URL as a POST and reports the outcome on the feedback
 * screen. onPreExecute shows a blocking dialog, doInBackground posts the fields and reads the JSON
 * Status, and onPostExecute dismisses the dialog and then either finishes the screen with
 * RESULT_OK or shows a failure toast. The raw response and the parsed reply are kept on the
 * activity.
 */
package com.dralefen.passion;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

class SendFeedbackTask extends AsyncTask<Void, Integer, Boolean>
{
    final OneriSikayet activity;
    
    SendFeedbackTask(OneriSikayet activity)
    {
        super();
        this.activity=activity;
    }   
    String code = "0";
    
    /**
     * Runs on a worker thread and reads name, email, body, selectedTypeIndex and responseFlag from
     * the activity, so those must be set before the task starts.
     */
    @Override
    protected Boolean doInBackground(Void... params)
    {
       
        try 
        {
            publishProgress(10);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            SharedPreferences preferences = activity.getSharedPreferences("activefan",Context.MODE_MULTI_PROCESS);
            // Missing preferences are sent as "0" for the user and an empty device id.
            String cUserId = preferences.getString("userid", "0");
            String cDevice =  preferences.getString("deviceid", ""); 
            
                
            nameValuePairs.add(new BasicNameValuePair("Type", "XmlFeedback"));
            nameValuePairs.add(new BasicNameValuePair("userid", cUserId));
            nameValuePairs.add(new BasicNameValuePair("deviceid", cDevice));
            nameValuePairs.add(new BasicNameValuePair("name", activity.name));
            nameValuePairs.add(new BasicNameValuePair("email", activity.email));
            nameValuePairs.add(new BasicNameValuePair("message", activity.body));
            nameValuePairs.add(new BasicNameValuePair("type", String.valueOf(activity.selectedTypeIndex)));
            nameValuePairs.add(new BasicNameValuePair("response", activity.responseFlag));
            nameValuePairs.add(new BasicNameValuePair("version", String.valueOf(ShowScheduler.appVersionCode)));
            ShowScheduler.log(null, "doInBackground_http", "basliyor") ;
            
            activity.feedbackSender = new HttpRequest();
            
            // Any network or parsing failure, including a reply without Status, ends in a catch
            // and a false result.
            activity.response = activity.feedbackSender.request (ShowScheduler.dbServiceUrl , "POST", nameValuePairs, 8000) ;
            
            ShowScheduler.log(null,"doInBackground_Json", "" + activity.response) ;
            activity.reply = new JSONObject(activity.response) ;
            String cStatus = activity.reply.getString("Status") ;

            
            // Only NOTOK fails; OK and any other status both return true.
            if (cStatus.equals("OK")) 
            {
                publishProgress(95);
            }
            else if(cStatus.equals("NOTOK"))
            {
                publishProgress(96);
                return false;
            }
            else
            {
                publishProgress(97);
            } 
            
            ShowScheduler.log(null, "XmlRegisterDevice>cStatus>", cStatus) ;
            ShowScheduler.log(null, "XmlRegisterDevice>cErrorCode>", "0") ;
                
        } 
        catch (JSONException e) 
        {
            e.printStackTrace();
            return false;
        }
        catch (Exception e)
        {   
            e.printStackTrace();
            return false;
        }        
        
        return true;
    }   

    @Override
    protected void onPreExecute()
    {
        // Not cancelable, so the user cannot leave the screen while the request runs.
        activity.progressDialog = new ProgressDialog(activity);
        activity.progressDialog.setMessage("Gönderiliyor...");
        activity.progressDialog.setIndeterminate(true);
        activity.progressDialog.setCancelable(false);
        activity.progressDialog.show();
    }   
    
    @Override
    protected void onPostExecute(Boolean success)
    {
        activity.progressDialog.dismiss();
        // On failure the screen is not finished, so the user can send again.
        if (success == true)
        {
            Toast.makeText(activity, activity.getResources().getText(R.string.toast_mesajiniz_gonderildi), Toast.LENGTH_LONG).show();
            Intent data = new Intent();
            // The empty result intent lets whatever started this screen for a result see
            // RESULT_OK.
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        } 
        else
        {
            Toast.makeText(activity, activity.getResources().getText(R.string.toast_mesajiniz_gonderilemedi), Toast.LENGTH_LONG).show();
        }
    }       
}
