/*
 * Click handler that sets the fragment's firstEvent to true and problemFound to false. It then
 * shows a Turkish status message asking the user to close and reopen the phone's cover.
 */
package com.dralefen.passion;

import android.view.View;

class RestartHintClickListener implements View.OnClickListener
{
  final SettingsActivity$MyDialogFragment fragment;

  RestartHintClickListener(SettingsActivity$MyDialogFragment fragment)
  {

	  this.fragment = fragment;
  }

  public void onClick(View view)
  {
    this.fragment.firstEvent = true;
    this.fragment.problemFound = false;
    this.fragment.setStatusText("Telefonunuzun kapağını tekrar kapatın ve tekrar açın !");
  }
}
