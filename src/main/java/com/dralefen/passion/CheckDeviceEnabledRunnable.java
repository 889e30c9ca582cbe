/*
 * Lets the device-enabled check be posted as a Runnable. Each run creates a new
 * CheckDeviceEnabledTask, because an AsyncTask can only be executed once.
 */
package com.dralefen.passion;

class CheckDeviceEnabledRunnable implements Runnable
{
  final Splash splash;

  CheckDeviceEnabledRunnable(Splash splash)
  {
    this.splash = splash;
  }

  public void run()
  {
    CheckDeviceEnabledTask checkDeviceEnabledTask = new CheckDeviceEnabledTask(this.splash);
    checkDeviceEnabledTask.execute(new Void[0]);
  }
}
