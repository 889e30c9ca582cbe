/*
 * Holds a language row's label and icon views for reuse.
 */
package com.dralefen.passion;

import android.widget.ImageView;
import android.widget.TextView;

class LanguageViewHolder
{
    public TextView label;
    public ImageView icon;
}
