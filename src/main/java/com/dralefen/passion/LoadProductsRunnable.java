/*
 * Runnable that starts a new LoadProductsTask for the Splash each time it runs.
 */
package com.dralefen.passion;

class LoadProductsRunnable implements Runnable
{
  final Splash splash;

  LoadProductsRunnable(Splash splash)
  {
    this.splash = splash;
  }

  public void run()
  {
    new LoadProductsTask(this.splash).execute(new Void[0]);
  }
}
