/*
 * Runnable that starts a new SetMyProductsTask for the Splash with the arguments 0 and an empty
 * string each time it runs.
 */
package com.dralefen.passion;

class SetMyProductsRunnable implements Runnable
{
  final Splash splash;

  SetMyProductsRunnable(Splash splash)
  {
    this.splash = splash;
  }

  public void run()
  {
    new SetMyProductsTask(0, this.splash, "").execute(new Void[0]);
  }
}
