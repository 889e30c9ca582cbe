/*
 * Fills rows of the sharinglist_row layout from a list of ShareProgramItem objects, showing each
 * item's title and icon. Rows are recycled. A ViewHolder is kept as each row's tag, so the name
 * and flag views are looked up only once per inflated row.
 */
package com.dralefen.passion;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class CountryListAdapter extends ArrayAdapter
{
  private final Activity activity;
  private final List items;

  public CountryListAdapter(Activity activity, List items)
  {
    super(activity, R.layout.sharinglist_row, items);
    this.activity = activity;
    this.items = items;
  }

  public View getView(int position, View view, ViewGroup parent)
  {
    if (view == null)
    {
      view = this.activity.getLayoutInflater().inflate(R.layout.sharinglist_row, null);

      ViewHolder holder = new ViewHolder();
      holder.nameView = ((TextView)view.findViewById(R.id.name));
      holder.flagView = ((ImageView)view.findViewById(R.id.flag));
      view.setTag(holder);
    }
    ViewHolder holder = (ViewHolder)view.getTag();
    // Each item must be a ShareProgramItem; otherwise the cast throws ClassCastException.
    holder.nameView.setText(((ShareProgramItem)this.items.get(position)).getTitle());
    holder.flagView.setImageDrawable(((ShareProgramItem)this.items.get(position)).getIcon());
    return view;
  }
}
