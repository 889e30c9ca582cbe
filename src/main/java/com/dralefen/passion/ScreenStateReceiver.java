/*
 * Reacts to the screen turning off or on for ActionActivityService, through shared preferences and
 * ShowScheduler's static flags. On screen-off it marks the scheduler busy, consumes the one-shot
 * ShowDurumu and Screen_Off_Manual values, and may start a pending show. On screen-on it clears
 * busy, the service's ignoreEvents flag and two show counters.
 */
package com.dralefen.passion;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

class ScreenStateReceiver extends BroadcastReceiver 
{
    final ActionActivityService service;
    
    ScreenStateReceiver(ActionActivityService service)
    {
        super();
        this.service=service;
    } 

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) 
        {
            ShowScheduler.busy = true ;        
           ShowScheduler.log(context, "", "......ScreenReceiver.......................BroadcastReceiver > SCREEN_OFF");
           SharedPreferences preferences = context.getSharedPreferences("activefan", Context.MODE_MULTI_PROCESS);
           Boolean lScreenOffManual = preferences.getBoolean("Screen_Off_Manual", false);
           ShowScheduler.log(context, "", "......lScreenOffManual.......................ScreenOffManual : " + lScreenOffManual);        
           // Read before being reset to 0 below, so each stored value influences one screen-off
           // only.
           int iVia = preferences.getInt("ShowDurumu", 0);
           ShowScheduler.log(context, "", "...............iVia : " + String.valueOf(iVia)) ;  
           SharedPreferences.Editor editor = preferences.edit();
           editor.putInt("ShowDurumu", 0);
           editor.commit();
           ShowScheduler.log(context, "", "...............iVia sıfırlandı ") ;
           
                
           // A disabled scheduler, a manual screen-off or a ShowDurumu of 1 each skip the show and
           // take the else branch, which also clears Screen_Off_Manual.
           if (ShowScheduler.enabled && lScreenOffManual == false && iVia != 1)  //NORMAL GOSTERIM
           {    
             // Refreshes the service's settings before showActive and hasPendingShow are read
             // below.
             service.loadSettings();
             Boolean ignoreScreenOff = false;
             long lastServiceCreated = preferences.getLong("ActionService_created", 0); 
                  
             // Zero means no creation time was stored, so the screen-off is never ignored.
             if (lastServiceCreated != 0)
             {         
                 ignoreScreenOff = false;
                 
                 Calendar mycal = Calendar.getInstance();
                 // For a service created 1.4 seconds ago, the cutoff of now minus 2 seconds comes
                 // earlier, so the screen-off is ignored; for one created 3 seconds ago it is not.
                 mycal.add(Calendar.SECOND, -2);
                 Date lastDateTime = new Date(lastServiceCreated);
                 Date CalendarDateTime = new Date(mycal.getTimeInMillis());                                      
                 // service was created within the last two seconds
                 if(CalendarDateTime.getTime() <= lastDateTime.getTime())
                 {
                     SimpleDateFormat format2 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS");
                     String valueDateTime = format2.format(CalendarDateTime);
                     String serviceDateTime = format2.format(lastDateTime);
                     ShowScheduler.log(null, ".", "......ActionService ignoreCheck.ACTION_SCREEN_OFF..CalendarDateTime : " + valueDateTime);
                     ShowScheduler.log(null, ".", "......ActionService ignoreCheck.ACTION_SCREEN_OFF..LastUpdateDateTime : " + serviceDateTime);
                     ShowScheduler.log(null, ".", "...........ActionService ignoreCheck.ACTION_SCREEN_OFF..TRUEEEEEEEE");
                     ignoreScreenOff = true;
                 }
             }        
             // A show starts only when one is active, one is pending and the screen-off did not
             // closely follow a service start.
             if(service.showActive==1 && service.hasPendingShow && !ignoreScreenOff ) 
             {
                 ShowScheduler.log(null, ".", "CheckAndStartShow from ACTION_SCREEN_OFF");
                 ShowScheduler.checkAndStartShow(context) ;
             }    
           }   
           else
           {
              // Clearing the manual flag here means one manual screen-off suppresses just one show
              // check.
              editor = preferences.edit();
              editor.putBoolean("Screen_Off_Manual", false);                
              editor.commit(); 
              ShowScheduler.log(context, "", "......lScreenOffManual.......................ScreenOffManual FALSE a çevirdim");
           }     
           
       } 
       else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON))
       {    
           ShowScheduler.busy = false ;
           if (service.ignoreEvents)
           { 
               service.ignoreEvents = false;    
           }     
           ShowScheduler.log(context, ".", ".......ScreenReceiver......................BroadcastReceiver > SCREEN_ON");  
           // Resetting these on screen-on starts the next off period with a cleared wait flag and
           // counter.
           SharedPreferences.Editor editor = context.getSharedPreferences("activefan", Context.MODE_MULTI_PROCESS).edit();
           editor.putBoolean("gosteri_turarasibeklet", false);
           editor.putInt("gosteri_turarasi_counter", 0);
           editor.commit();
       }    
    }
    
    
}
