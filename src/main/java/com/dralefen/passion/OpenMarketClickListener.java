package com.dralefen.passion;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

class OpenMarketClickListener implements View.OnClickListener
{
  final Splash splash;
  final Context context;
  final Dialog dialog;

  OpenMarketClickListener(Splash splash, Context context, Dialog dialog)
  {
    this.splash = splash;
    this.context = context;
    this.dialog = dialog;
  }

  /**
   * Opens the store page for com.dralefen.passion, then closes the dialog and finishes the splash
   * screen.
   */
  public void onClick(View view)
  {
    // Where nothing handles market: links, the dialog still closes and the splash finishes.
    try {
      this.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.dralefen.passion")));
    } catch (ActivityNotFoundException e) {
      e.printStackTrace();
    }
    this.dialog.dismiss();
    this.splash.finish();
  }
}
