/*
 * Runnable that starts a new RegisterDeviceTask for the Splash each time it runs.
 */
package com.dralefen.passion;

class RegisterDeviceRunnable implements Runnable
{
  final Splash splash;

  RegisterDeviceRunnable(Splash splash)
  {
    this.splash = splash;
  }

  public void run()
  {
    new RegisterDeviceTask(this.splash).execute(new Void[0]);
  }
}
