/*
 * Builds one checkable row per AdRecord: a label from the record's image path, an optional asset
 * font and colour, and a thumbnail picked by the record's speed value. getView fills a
 * FetchableImageView from a bundled drawable, a remote thumbnail URL, a file in the app's private
 * "imageDir" directory, or a fixed text icon. getProduct, getItem and getItemId all index the same
 * list, so the delete and drag listeners get the record shown at that position.
 */
package com.dralefen.passion;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.selnozo.shutterbug.FetchableImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;

public class CheckableProductAdapter extends ArrayAdapter 
{
	private final Activity activity;
	/**
	 * The same list handed to ArrayAdapter, so adds and removes made through the adapter are seen
	 * by getProduct.
	 */
	private final ArrayList<AdRecord> items;
	Resources resources = getContext().getResources() ;
	public CheckableProductAdapter(Activity activity, ArrayList<AdRecord> items) 
	{
		super(activity, R.layout.list_item_checkable, items);
		this.activity = activity;
	    this.items = items;
	}
	
	public AdRecord getProduct(int position) 
	{
	    return items.get(position);
	}
	
	public Object getItem(int position) 
	{
	    return getProduct(position);
	}

	/**
	 * Ids are row indexes, so they change when rows are removed or moved.
	 */
	public long getItemId(int position) 
	{
	    return position;
	}
	
	public View getView(final int position, View view, ViewGroup parent) 
	{
		AdRecord product;
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		product=items.get(position);
		// For text "foo.png" this gives the thumbnail name "th_foo.png" and the drawable name
		// "pfoo"; getIdentifier returns 0 when no such drawable exists, which sends the row to the
		// remote thumbnail.
		String urlImageName = "th_"+product.getText();
        String urlImageName2  = product.getText();
        Integer localResId = activity.getResources().getIdentifier("p" + urlImageName2.replace(".png", "")  , "drawable", activity.getPackageName()) ;
	    int height = product.getHeight();
	    // 0 means a bundled or remote thumbnail, 1 a file in private storage, and 2 the text icon;
	    // any other value leaves the layout's default image.
	    Integer mSourceType = Integer.valueOf(product.getSpeed());
	    String extra2=product.getExtra2();	    
	    String extra =product.getExtra();
		// The passed-in view is not reused; every call inflates a fresh row.
		view= inflater.inflate(R.layout.list_item_checkable, parent, false);
		String num = String.valueOf(position+1);        	
		String label = items.get(position).getImagePath();
		CheckedTextView textview1 =(CheckedTextView) view.findViewById(R.id.text_product);
		// If loading the font or parsing the colour fails, the error is printed and the row keeps
		// whatever was already applied.
		if(! extra.equals("")) 
		{ 
			try
			{
				Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/"+extra);   	    
				textview1.setTypeface(typeface);
				textview1.setTextColor(Color.parseColor(extra2));
			}
			catch (Exception e)
			{
				e.printStackTrace();; 
			}    
		}
		// Labels up to 31 characters show whole; a 40-character label shows its first 30
		// characters plus "...", 33 in all.
		if(label.length() < 32)
			textview1.setText(label) ;
		else
			textview1.setText(label.substring(0, 30) + "...") ;
		FetchableImageView iv =(FetchableImageView) view.findViewById(R.id.item_image);   
        if(mSourceType == 0)
        {
        	// Falls back in steps: bundled drawable, then remote thumbnail, then the remote
        	// default logo, logging each failure.
        	if( localResId > 0 	) 
        	{
        		try
        		{
        			iv.setImage(null, localResId);
        		}
        		catch(Exception e)
            	{
            		ShowScheduler.log(null, "error", "hata ust1 " + e.getMessage()) ;
            		try
            		{
            			iv.setImage(ShowScheduler.thumbnailUrl + urlImageName.toLowerCase()) ;
            		}
            		catch(Exception e1)
                	{
            			ShowScheduler.log(null, "error", "hata ust2 " + e1.getMessage()) ;
            			iv.setImage(ShowScheduler.thumbnailUrl + "/th__logo.png") ;
                	}
            	}
        	}
        	else
        	{
        		try
        		{
        			iv.setImage(ShowScheduler.thumbnailUrl + urlImageName.toLowerCase()) ;
        		}
        		catch(Exception e)
            	{
            		ShowScheduler.log(null, "error", "hata ust3 " + e.getMessage()) ;
            		iv.setImage(ShowScheduler.thumbnailUrl + "/th__logo.png") ;
            	}
        	}
        }
        else if(mSourceType == 1)
        {
        	try
    		{
    			String urlImageName1 = items.get(position).getTitle();
        		ContextWrapper cw = new ContextWrapper(activity.getApplicationContext());
        		File directory = cw.getDir("imageDir", Context.MODE_MULTI_PROCESS);
        		File myimage = new File(directory.getAbsolutePath(), urlImageName1);
    			BitmapFactory.Options options = new BitmapFactory.Options();
    			// Heavy subsampling keeps a row thumbnail to a small fraction of the full image's
    			// memory.
    			options.inSampleSize = 20;
    			// The file is named by the record's title, not its text; a missing file is logged
    			// and no bitmap is set.
    			FileInputStream in = new FileInputStream(myimage);
    			Bitmap bitmap2 = BitmapFactory.decodeStream(in, null, options);
    			in.close();
    			iv.setImageBitmap(bitmap2);
    		}
		    catch (FileNotFoundException e) 
		    {
		    	ShowScheduler.log(null, "error", "hata galeri resim yukleme dosyasi bulunamadi !");
		    	e.printStackTrace();
			}
		    catch(Exception e) 
		    {
		    	ShowScheduler.log(null, "error", "hata galeri resim yukleme :" + e.getMessage());
			}
        }    
        else if(mSourceType == 2 ) 
        {
        	try
    		{
        		iv.setImage(null, R.drawable.texticon) ;
    		}
    		catch(Exception e)
        	{
        		ShowScheduler.log(null, "error", "hata ust " + e.getMessage()) ;
        	}
        }
		return view;   
	}
	
}
