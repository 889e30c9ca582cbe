/*
 * Click handler for a dialog's continue button: it closes that dialog and then lets the Splash go
 * on to checkMarketUpdate.
 */
package com.dralefen.passion;

import android.app.Dialog;
import android.view.View;

class ContinueClickListener
  implements View.OnClickListener
{
  final Splash splash;
  final Dialog dialog;

  ContinueClickListener(Splash splash, Dialog dialog)
  {
    this.splash = splash;
    this.dialog = dialog;
  }

  public void onClick(View view)
  {
    this.dialog.dismiss();
    this.splash.checkMarketUpdate();
  }
}
