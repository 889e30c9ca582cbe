/*
 * Logs the current time every two seconds by reposting itself on the service's handler, so it
 * repeats until it is removed from that handler.
 */
package com.dralefen.passion;

import java.text.SimpleDateFormat;
import java.util.Date;

class TimeTickRunnable implements Runnable 
{
    final MyTestService service;

    TimeTickRunnable(MyTestService service)
    {
        this.service=service;
    }
    @Override
    public void run() 
    {

        // Twelve-hour format with a marker, such as 03:07:09 PM.
        StringBuilder currentTimeString = new StringBuilder().append(new SimpleDateFormat("hh:mm:ss a").format(new Date()));
        ShowScheduler.log(service, "MyTestService", "Handler Timer_Tick : " + currentTimeString);
        service.handler.postDelayed(this, 2000);                
    }
}
