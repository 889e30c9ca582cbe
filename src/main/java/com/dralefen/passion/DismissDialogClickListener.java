/*
 * Click handler that dismisses the dialog currently shown by the given dialog fragment and does
 * nothing else.
 */
package com.dralefen.passion;

import android.view.View;

class DismissDialogClickListener implements View.OnClickListener
{
  final SettingsActivity$MyDialogFragment fragment ;

  DismissDialogClickListener(SettingsActivity$MyDialogFragment fragment)
  {
    this.fragment = fragment;
  }

  public void onClick(View view)
  {
    this.fragment.getDialog().dismiss();
  }
}
