/*
 * Runnable that shows the stored message as a long Toast over the Splash each time it runs.
 */
package com.dralefen.passion;

import android.widget.Toast;

class ToastRunnable implements Runnable
{
  final Splash activity;
  final String message;

  ToastRunnable(Splash activity, String message)
  {
    this.activity = activity;
    this.message = message;
  }

  public void run()
  {
    Toast.makeText(this.activity, this.message, Toast.LENGTH_LONG).show();
  }
}
