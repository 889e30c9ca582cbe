/*
 * Holds a product row's label view for reuse.
 */
package com.dralefen.passion;

import android.widget.TextView;

class ProductLabelHolder
{
    public TextView label;
}
