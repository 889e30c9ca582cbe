/*
 * Shows one product from the intent extras (id, name, image file name) and lets the user save it
 * to the local store. onCreate resets the "savedimage" preference to 0. It loads the image from a
 * bundled drawable matching the file name, or otherwise from the image server. It disables the
 * save button when the store already holds the product id. ProductDetailSaveListener receives this
 * activity, and saveProduct turns the shown image into PNG bytes and inserts a user row.
 */
package com.dralefen.passion;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selnozo.shutterbug.FetchableImageView;

import java.io.ByteArrayOutputStream;

public class ProductDetail extends Activity implements View.OnClickListener{

	FetchableImageView productImage;
	String fileName = "";
	int productId;
	Button saveButton;

    /**
     * Returns true when insertUserProduct gives an id other than -1. When no image can be read,
     * imgByte stays null and the row is still inserted. Any exception gives false.
     */
    final boolean saveProduct(String pProductName) {

    	Bitmap bmp = null;

		try {

	        ShowScheduler.log(null,"SaveProduct","productID : " + String.valueOf(productId));
	        byte[] imgByte = null;
	        try {

	        	bmp = ((BitmapDrawable) productImage.getDrawable()).getBitmap();

	        	ShowScheduler.log(this, "Save", "bmp : getByteCount : " + String.valueOf(bmp.getByteCount()));

			} catch (Exception e) {
				e.printStackTrace();

				// Used when the drawable is not a BitmapDrawable or has no bitmap, so that the
				// cast or the call throws.
				productImage.buildDrawingCache();
	        	bmp = productImage.getDrawingCache();

			}

	        if (bmp != null){
			    try {
			        ByteArrayOutputStream bos = new ByteArrayOutputStream();
			        // PNG is lossless and ignores the quality value, so 100 has no effect here.
			        bmp.compress(Bitmap.CompressFormat.PNG, 100, bos);
			        imgByte = bos.toByteArray();

		        	ShowScheduler.log(this, "Save", "bmp : length : " + String.valueOf(imgByte.length));
				} catch (Exception e) {
				e.printStackTrace();
				}
	        }

	  		ActiveFanStore store = new ActiveFanStore( this );
	  		store.open();
	  		long newid = store.insertUserProduct(this, pProductName, 9999, 1, 0, imgByte, "", 1, "", "", 1);
	  		store.close();

			ShowScheduler.log(null,"SaveProduct","ok");

			return (newid != -1);

		} catch (Exception e) {
			ShowScheduler.log(null,"SaveProduct","error: " +e.getMessage());
			ShowScheduler.log(null,"SaveProduct","error: " +e.toString());
		}

		return false;
    }

    /**
     * Opens the store only for this lookup; the id is passed as its decimal string.
     */
    private boolean hasProductSaved(String sProductID){
		ActiveFanStore store = new ActiveFanStore( this );
			store.open();
			boolean fFounded = store.hasUserProduct(sProductID);
		store.close();

		return fFounded;
    }

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		Bundle extras = getIntent().getExtras();

		// The intent must carry extras, and they are read before super.onCreate.
		productId = extras.getInt("productID");
		String productName = extras.getString("productName");
		fileName = extras.getString("productFileName");
		ShowScheduler.log(null,"pdetail",String.valueOf(productId));

		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_detail);

		SharedPreferences prefs = getSharedPreferences("activefan",MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("savedimage", 0);
		editor.commit();

		TextView tView = (TextView)findViewById(R.id.pd_urunadi);
		tView.setText(productName);



		productImage = (FetchableImageView)findViewById(R.id.pd_image);
		// The drawable name is "p" plus the file name without ".png", so "12.png" maps to drawable
		// p12. getIdentifier returns 0 when no drawable has that name, which selects the server
		// path.
		int res = getResources().getIdentifier("p"+fileName.replace(".png", ""), "drawable", getPackageName());
		if (res>0){
			productImage.setImage(null, res);
		}else{
			try
			{
				// The server URL uses the lower-cased file name, while the drawable lookup above
				// uses the name as given.
				productImage.setImage(ShowScheduler.imageServerUrl + fileName.toLowerCase());
			}
			catch (Exception e)
			{
				ShowScheduler.log(null, "error", "hata ust " + e.getMessage());
			}
		}

		ShowScheduler.log(null,"btnYukle","CheckMyProducts : " + String.valueOf(productId));

		boolean lFounded = hasProductSaved(String.valueOf(productId));

		ShowScheduler.log(null,"btnYukle","lFounded : " + String.valueOf(lFounded));

		saveButton = (Button)findViewById(R.id.pd_yukle);

		// An already saved product gets a disabled button that shows the saved text, and no click
		// listener.
		if (lFounded){
			saveButton.setEnabled(false);
			saveButton.setText(getResources().getText(R.string.kaydedildi));
		}else{
			saveButton.setOnClickListener(new ProductDetailSaveListener(this));
		}

        findViewById(R.id.pd_onizle).setOnClickListener(new ProductDetailPreviewListener(this));

		getActionBar().setDisplayHomeAsUpEnabled(true);

	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating anything, so the options menu has no items.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}
		else if (id == android.R.id.home){
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		setTitle( R.string.title_activity_product_detail );
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
