/*
 * Starts location tracking when the service is created. It picks an enabled low-power coarse
 * provider, swaps network and GPS when the chosen one is off, and registers a
 * LocationUpdateListener for every update. The result is written to the "activefan" preferences:
 * status 1 with a start time on success, and status 0 with a time on failure or when
 * killLocationService runs. onDestroy unregisters the listener. The service is not bound.
 */
package com.dralefen.passion;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Criteria;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.IBinder;

import java.util.Date;

public class LocService extends Service
{
    LocationManager locationManager;
    LocationListener locationListener;

    /**
     * Created only after registration succeeds and set to null in onDestroy, so postTask works
     * only between those two points.
     */
    Handler handler;

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    /**
     * Queues the runnable on the thread that created handler; this throws if handler is still
     * null.
     */
    final void postTask(Runnable runnable)
    {
        handler.post(runnable);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // All the work happens in onCreate. If the process is killed, the system does not recreate
        // the service until it is started again.
        return START_NOT_STICKY;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        ShowScheduler.log(this, ".", ".....................LocService ........onCreate Started .");

        locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();

        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        criteria.setHorizontalAccuracy(Criteria.NO_REQUIREMENT);
        criteria.setVerticalAccuracy(Criteria.NO_REQUIREMENT);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(false);
        criteria.setSpeedRequired(false);
        criteria.setPowerRequirement(Criteria.POWER_LOW);

        // Because enabledOnly is true, only an enabled provider is returned, or null when none
        // matches.
        String provider = locationManager.getBestProvider(criteria, true);

        boolean isNetwork = false;
        boolean isGps = false;

        try
        {
            // Each provider is checked in its own try, so an error leaves only that flag false.
            isNetwork = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }
        catch (Exception ex)
        {

        }

        try
        {
            isGps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }
        catch (Exception ex)
        {

        }

        // Switch to the other provider when the chosen one is disabled
        if(provider != null)
        {
            // Example: the chosen provider is network, isNetwork is false and isGps is true, so
            // provider becomes gps. Providers with other names are kept as they are.
            if (provider.equals(LocationManager.NETWORK_PROVIDER))
            {
                if ((!isNetwork) && isGps)
                {
                    provider = LocationManager.GPS_PROVIDER;
                }
            }
            else if (provider.equals(LocationManager.GPS_PROVIDER))
            {
                if ((!isGps) && isNetwork)
                {
                    provider = LocationManager.NETWORK_PROVIDER;
                }
            }
        }


        if(provider != null)
            ShowScheduler.log(this, ".", ".....................LocService ........provider > " + provider);

        locationListener = new LocationUpdateListener(this);
        try
        {
            ShowScheduler.log(this, ".", ".....................LocService ........provider == ? " + provider);
            // A minimum time and distance of 0 ask for every update the provider delivers. An
            // exception from this call or from any later step in the try goes to the catch.
            locationManager.requestLocationUpdates(provider, 0, 0, locationListener);

            ShowScheduler.log(this, ".", ".....................LocService ........onCreate Started ...");

            // The Handler is bound to the looper of the thread running onCreate.
            handler = new Handler();

            ShowScheduler.log(this, ".", ".....................LocService ........onCreate Started ...");

            SharedPreferences prefs = getSharedPreferences("activefan", Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = prefs.edit();

            // Milliseconds since the epoch; wrapping it in Date does not change the value.
            long startinTime = new Date(System.currentTimeMillis()).getTime();
            editor.putInt("location_servis_status", 1);
            editor.putLong("Locationservis_starting_time", startinTime);
            // commit writes synchronously, so the status is stored before onCreate returns.
            editor.commit();
        }
        catch (Exception ex) {
            // On failure, the status is written here, and killLocationService writes the same keys
            // again before stopping.
            SharedPreferences prefs = getSharedPreferences("activefan", Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = prefs.edit();

            Date timeNow = new Date(System.currentTimeMillis());
            editor.putInt("location_servis_status", 0);
            editor.putLong("location_commit_date", timeNow.getTime());
            editor.commit();

            killLocationService();
        }
    }

    /**
     * Records status 0 with the current time, then calls stopSelf, which leads to onDestroy
     * removing the listener.
     */
    final void killLocationService()
    {
        ShowScheduler.log(this, ".", ".....................LocService ........Killing Service...");
        SharedPreferences prefs = getSharedPreferences("activefan", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = prefs.edit();

        Date timeNow = new Date(System.currentTimeMillis());
        editor.putInt("location_servis_status", 0);
        editor.putLong("location_commit_date", timeNow.getTime());
        editor.commit();

        try
        {
            stopSelf();
        }
        catch (Exception ex){}
    }

    @Override
    public void onDestroy()
    {
        // Errors, such as a null manager, are ignored so that super.onDestroy always runs.
        try
        {
            locationManager.removeUpdates(locationListener);
            locationManager = null;
        }
        catch (Exception ex){}

        try
        {
            handler = null;
        }
        catch (Exception ex){}

        super.onDestroy();
    }
}
