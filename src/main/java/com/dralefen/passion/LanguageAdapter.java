/*
 * Shows a language list where each row has a label from the given array and a flag icon chosen by
 * the row's position. Rows are recycled through a LanguageViewHolder kept in the view's tag, so
 * view lookups happen only when a row is first inflated.
 */
package com.dralefen.passion;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class LanguageAdapter extends ArrayAdapter<String> {
	private final Activity activity;
	private final String[] labels;
    public LanguageAdapter(Activity activity, String[] labels)
    {
        super(activity, R.layout.rowlayout, labels);
        this.activity = activity;
        this.labels = labels;
    }

    public View getView(int position, View view, ViewGroup parent)
    {
        View rowView = view;
        LanguageViewHolder viewHolder = null;
        if (rowView==null)
        {
            LayoutInflater inflater = activity.getLayoutInflater();
            // Inflates my_custom_rowlayout, not the rowlayout passed to the superclass, so the
            // label and icon ids must exist in this layout.
            rowView = inflater.inflate(R.layout.my_custom_rowlayout, null, true);
            viewHolder = new LanguageViewHolder();
            viewHolder.label = (TextView) rowView.findViewById(R.id.label);
            viewHolder.icon = (ImageView) rowView.findViewById(R.id.icon);
            rowView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (LanguageViewHolder) rowView.getTag();
        }
        
        viewHolder.label.setText(labels[position]);
        // The icon follows the position, not the label, so the labels array must keep this order;
        // position 4 shows zh, positions 5 and 7 reuse nl and ru, and 9 or more fall back to en.
        switch (position) 
        {
		case 0:
			viewHolder.icon.setImageResource(R.drawable.en);
			break;
		case 1:
			viewHolder.icon.setImageResource(R.drawable.tr);
			break;
		case 2:
			viewHolder.icon.setImageResource(R.drawable.nl);
			break;
		case 3:
			viewHolder.icon.setImageResource(R.drawable.ru);
			break;
		case 4:
			viewHolder.icon.setImageResource(R.drawable.zh);
			break;
		case 5:
			viewHolder.icon.setImageResource(R.drawable.nl);
			break;		
		case 6:
			viewHolder.icon.setImageResource(R.drawable.fr);
			break;	
		case 7:
			viewHolder.icon.setImageResource(R.drawable.ru);
			break;	
		case 8:
			viewHolder.icon.setImageResource(R.drawable.ar);
			break;	
		default:
			viewHolder.icon.setImageResource(R.drawable.en);
		}
        return rowView;
    }
}
