/*
 * Inflates or reuses a row, keeping a ProductLabelHolder in its tag, and fills the label from the
 * labels given to ArrayAdapter. It loads the thumbnail by URL and attaches a fresh click listener
 * that carries the row position.
 */
package com.dralefen.passion;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selnozo.shutterbug.FetchableImageView;

/**
 * Product rows of one store tab: the name and the server thumbnail. A row click opens
 * ProductDetail through ProductClickListener. The arrays are parallel, one entry per row.
 */
public class ProductListAdapter extends ArrayAdapter<String> {

	final Activity activity;
	final Integer[] ids;
	final String[] names;
	final String[] images;
	private final String[] thumbs;

	public ProductListAdapter(Activity activity, Integer[] ids, String[] names, String[] labels, String[] images, String[] thumbs) {
		// labels sets the row count. The other arrays are indexed by the same position, so thumbs
		// must be at least as long or getView throws.
		super(activity, R.layout.product_list_row, labels);
		this.activity = activity;
		this.ids = ids;
		this.names = names;
		this.images = images;
		this.thumbs = thumbs;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		View rowView = view;
		ProductLabelHolder holder;
		// A null view means nothing to recycle. A recycled row carries its holder, so the label
		// lookup runs once per inflated row.
		if (rowView == null) {
			rowView = activity.getLayoutInflater().inflate(R.layout.product_list_row, parent, false);
			holder = new ProductLabelHolder();
			holder.label = (TextView) rowView.findViewById(R.id.product_label);
			rowView.setTag(holder);
		} else {
			holder = (ProductLabelHolder) rowView.getTag();
		}
		holder.label.setText(getItem(position));

		FetchableImageView thumbView = (FetchableImageView) rowView.findViewById(R.id.product_thumb);
		// The path is lowercased before it is appended; for example "th_Shoe.JPG" becomes
		// thumbnailUrl plus "th_shoe.jpg".
		thumbView.setImage(ShowScheduler.thumbnailUrl + thumbs[position].toLowerCase());

		// A new listener is set on every bind, so a recycled row never keeps its earlier position.
		rowView.setOnClickListener(new ProductClickListener(this, position));
		return rowView;
	}
}
