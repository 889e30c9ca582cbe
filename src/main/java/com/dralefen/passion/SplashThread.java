/*
 * Runs the splash startup on its own thread after a one-second pause. It records whether the
 * device reports the S View cover feature and loads the language and screen-size settings. It then
 * checks that the local store holds settings; if not, it clears rows and shows a closing alert.
 * Otherwise it either registers the device or goes to the login check, depending on
 * checkDeviceRegistered, the stored device id and the Splash registrationStatus.
 */
package com.dralefen.passion;

import android.content.SharedPreferences;
import android.provider.Settings;

class SplashThread extends Thread
{
  final Splash splash;

  SplashThread(Splash splash)
  {
    this.splash = splash;
  }

  public void run()
  {
    try
    {
      sleep(1000L);
    }
    catch (InterruptedException e)
    {
      e.printStackTrace();
    }
    finally
    {
      // startup continues after the delay, even if it was interrupted
      try
      {
        // Only logs the brightness; any failure to read it is ignored.
        ShowScheduler.log(this.splash, "curBrightnessValue", String.valueOf(Settings.System.getInt(this.splash.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS)));
      }
      catch (Exception e)
      {
      }
      boolean isSviewSupported = this.splash.hasSystemFeature("com.sec.feature.cover.sviewcover");
      SharedPreferences.Editor editor = this.splash.prefs.edit();
      editor.putBoolean("sview_supported", isSviewSupported);
      editor.commit();
      this.splash.doNothing();
      this.splash.loadUserLanguage();
      this.splash.getScreenSizeCategory();
      ActiveFanStore dbHelper = new ActiveFanStore(this.splash);
      dbHelper.open();
      if (!dbHelper.hasSettings())
      {
        ShowScheduler.log(null, "splash ", "Product database error");
        dbHelper.deleteRows(null, null);
        dbHelper.close();
        this.splash.showAlert(true, "Product database error occured, application will be closed !");
      }
      else
      {
        dbHelper.close();
        ShowScheduler.log(null, "Thread", "01");
        if (this.splash.checkDeviceRegistered())
        {

          String oldDeviceID = this.splash.prefs.getString("deviceid", "");
          ShowScheduler.log(null, "CheckCihazKayitliMi", "return evet kayitli");
          // An empty stored id, or one containing "00:00:00", counts as unusable, and the device
          // is registered again.
          if ((oldDeviceID.equals("")) || (oldDeviceID.contains("00:00:00")))
          {

            // With registrationStatus 2, neither registerDevice nor checkLoginStatus is called on
            // this path.
            if (this.splash.registrationStatus != 2)
              this.splash.registerDevice();
          }
          else
          {
            ShowScheduler.log(null, "CheckCihazKayitliMi", "deviceid OK : " + oldDeviceID);
            this.splash.checkLoginStatus();
          }
        }
        else
        {
          // As above, registrationStatus 2 skips registration.
          if (this.splash.registrationStatus != 2)
            this.splash.registerDevice();
        }
      }
    }
  }
}
