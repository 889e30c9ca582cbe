/*
 * Checks the code typed on the password screen against a value derived from today's weekday; a
 * match records the unlock time and restarts at the splash screen, a mismatch shows a toast.
 */
package com.dralefen.passion;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Date;

class PasswordClickListener implements View.OnClickListener
{
    final PasswordActivity activity;
    PasswordClickListener(PasswordActivity activity)
    {
        this.activity=activity;
       
    }
    
    @Override
    public void onClick(View pView)
    {
        EditText editText = (EditText) activity.findViewById(R.id.passText);               
        String userToken = editText.getText().toString() ;
        Calendar c = Calendar.getInstance();
        int day = c.get(Calendar.DAY_OF_WEEK);
        // The expected code is the weekday number times a fixed multiplier, so it is the same for
        // every instance of that weekday and changes at midnight.
        String localToken =  String.valueOf(9876*day);
        if (userToken.equals( localToken)) 
        {                   
            SharedPreferences.Editor editorPreferences =  activity.getSharedPreferences("activefan", Context.MODE_MULTI_PROCESS).edit();
            long dateTime = new Date(System.currentTimeMillis()).getTime();
            editorPreferences.putLong("passcheck_update_date", dateTime);
            editorPreferences.commit();
            activity.finish() ;
            Intent intent2 = new Intent(activity.getApplicationContext(), Splash.class);
            intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP) ;
            activity.startActivity(intent2);
        }
        else 
        {
            // The weekday shown runs from 1 for Sunday to 7 for Saturday.
            Toast.makeText(activity, "Invalid password" + " (" + String.valueOf(day)  + ")", Toast.LENGTH_LONG).show();
        }
    }
}
