/*
 * Holds a row's name and flag views so CountryListAdapter can reuse them without looking them up
 * again.
 */
package com.dralefen.passion;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder
{
  protected TextView nameView;
  protected ImageView flagView;
}
