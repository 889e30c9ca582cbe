/*
 * Picks the show's next item and puts it on screen. The 1-based imageOrder comes either from the
 * stored gosterilen_urun_order, wrapped by the list length, or from pickUnusedNumber, which also
 * appends it to showedIds. The item's type string then selects the branch: "0" is a product image
 * from a bundled drawable or stored database bytes, "1" is a bundled or saved background picture,
 * and "2" is text built after the next layout pass. Each of these three branches sets showIndex,
 * shows the view, resets order and starts the timer. Exceptions are logged and not rethrown.
 */
package com.dralefen.passion;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

class ProductShowLoadTask implements Runnable {
	
	final ProductShow productShow;
	
	ProductShowLoadTask(ProductShow productShow){
		this.productShow=productShow;
	}
	
	@Override
	public void run() {

		try {
			
			// skipToEnd is cleared on every load and is set again only when a stored product image
			// turns out too small.
			this.productShow.skipToEnd=false;
			
            // A missing preference gives order 1, the first item.
            this.productShow.imageOrder=this.productShow.prefs.getInt("gosterilen_urun_order", 1);
            
            if(this.productShow.workMode==ProductShow.MODE_SEQUENTIAL){
            	// MODE_SEQUENTIAL
            	if(this.productShow.imageOrder>productShow.productFileNames.length ){
            		// A single subtraction wraps the order, so with 5 items an order of 7 becomes
            		// 2.
            		this.productShow.imageOrder=this.productShow.imageOrder-productShow.productFileNames.length;
            	}	
            }else if(this.productShow.workMode==ProductShow.MODE_RANDOM){
            	// MODE_RANDOM
            	this.productShow.imageOrder=this.productShow.pickUnusedNumber();
            	
            	// showedIds is a comma-separated list that grows from "" to "3" to "3,5".
            	if(this.productShow.showedIds.equals("") == false){
            		this.productShow.showedIds+=",";
            	}
            	
            	this.productShow.showedIds+=String.valueOf(this.productShow.imageOrder);
            }
            
           	ShowScheduler.log(this.productShow, "gosterim", "gosterilen_urun_order :  "+String.valueOf(this.productShow.imageOrder));           	        
            
            // imageOrder is 1-based, so index order-1 reads the same item from the parallel file
            // name, id and type arrays.
            String cFileName=this.productShow.productFileNames[this.productShow.imageOrder-1];
            this.productShow.lastUpdatedId=this.productShow.productIds[this.productShow.imageOrder-1];
            Bitmap bmpDw=null;
            Drawable d;

            ShowScheduler.log(this.productShow, "gosterim", "file name cFileName :  "+cFileName);
            ShowScheduler.log(this.productShow, "gosterim", "myProductObjectTypes :  "+this.productShow.productTypes[this.productShow.imageOrder-1]);

            if(this.productShow.productTypes[this.productShow.imageOrder-1].equals("0")){
            	
            	this.productShow.showIndex=0;
            	
            	// For images, the view is shown and the timer started before the picture loads, so
            	// the wait begins at once.
            	this.productShow.viewImage(true);
            	this.productShow.resetOrder(0);
            	
            	this.productShow.startTimer(-1); // zamanlayýcý normal zamanlandý beklemeye baþla
            	
            	// img boyutlarý hesaplanýyor
            	int width = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 300, this.productShow.getResources().getDisplayMetrics());

                // These dp sizes are only a first layout; both are overwritten below with
                // fractions of the screen size.
                int height = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, (this.productShow.pdpSizePercent * 100), this.productShow.getResources().getDisplayMetrics());
                ShowScheduler.log(this.productShow, "gosterim", "cProductID :  "+this.productShow.lastUpdatedId);
                
                // prefix for local product 
            	String identifier = "p"+cFileName.replace(".png", "");

            	// bizim dosyamýzmý?
            	int resourceId = this.productShow.getResources().getIdentifier(identifier, "drawable", this.productShow.getPackageName());
            	// getIdentifier returns 0 when no drawable is named "p" plus the file name without
            	// ".png", so "12.png" looks up p12; a positive id uses that bundled drawable, and
            	// the database is not read.
            	if(resourceId>0){
            		// bizim dosyamýz yükleniyor
            		this.productShow.pdpImageView.setImage(null,resourceId);
            		
            	}else{
            		
                	// download madýmý bakýlýyor
                	ActiveFanStore db=new ActiveFanStore(this.productShow);
                	db.open();

                	// The escaped id, such as '42', is reused by both the select and the delete,
                	// so both address the same rows.
                	String quotedProductId = DatabaseUtils.sqlEscapeString(String.valueOf(this.productShow.lastUpdatedId));
                	String selectionQuery = "Select up_image from uproduct where up_pr_id = "+quotedProductId;
                	Cursor cImage= db.rawQuery(selectionQuery);	  
                	// Only the first matching row is used.
                	if(cImage.moveToNext()){

                		try{	                      
                			byte[] bm = cImage.getBlob(0);
                			Bitmap tempBmp=BitmapFactory.decodeByteArray(bm, 0,bm.length);
			                int length = bm.length;
			                
                			// An undecodable blob makes tempBmp null, so this call throws, and the
                			// catch below leaves bmpDw null.
                			ShowScheduler.log(this.productShow, "Save", "bmpDw : getByteCount : " + String.valueOf(tempBmp.getByteCount()));
                			ShowScheduler.log(this.productShow, "gosterim", "cProductID : length : "+String.valueOf(bm.length));
                			
                			// too small to be a valid image: drop the stored row
                			if(length<1000)
                			{
                				db.deleteRows("uproduct","up_pr_id = "+quotedProductId);
                				this.productShow.skipToEnd=true;
                			}
                			else
                			{
                				bmpDw=tempBmp;
                			}
                			
                		}catch(Exception e){
                			ShowScheduler.log(this.productShow, "error 2 :", e.toString());
                			bmpDw=null;
                		}
                	}
                	cImage.close();
                	db.close();
                	
                	ShowScheduler.log(this.productShow, "load image :", "devam 0");

                	// d is the stored bitmap when it passed the size check and the logo_slogan
                	// drawable otherwise; it is handed to setImage together with imageServerUrl
                	// and the lowercased file name.
                	if(bmpDw!=null){
                		d = new BitmapDrawable(this.productShow.getResources(),bmpDw);	          			
                	}else{
                		d= this.productShow.getResources().getDrawable(R.drawable.logo_slogan);
                	}
                	
                	// arka pland resmi indiriliyor
            		this.productShow.pdpImageView.setImage(ShowScheduler.imageServerUrl+cFileName.toLowerCase(), d);
            	}
            	
            	ShowScheduler.log(this.productShow, "load image :", "devam 1");
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
                layoutParams.gravity = Gravity.CENTER;
                this.productShow.pdpImageView.setLayoutParams(layoutParams);
                
                ShowScheduler.log(this.productShow, "load image :", "devam 2");
                
                // The percent is divided by 10.0f, so integer values are not cut to 0; a value of
                // 8 on a 1920-pixel-high screen gives 1536.
                int h= (int) ((this.productShow.pdpSizePercent/10.0f)*(this.productShow.screenHeight));
                ShowScheduler.log(this.productShow, "load image :", "devam 3");
                int w= (int) ((this.productShow.pdpSizePercent/10.0f)*(this.productShow.screenWidth));
                ShowScheduler.log(this.productShow, "load image :", "devam 4");
                
                // The existing params object is changed in place, and requestLayout makes the new
                // size apply.
                this.productShow.pdpImageView.getLayoutParams().height = h;
                this.productShow.pdpImageView.getLayoutParams().width = w;
                this.productShow.pdpImageView.requestLayout();
                
                ShowScheduler.log(this.productShow, "load image :", "devam 5");
                            	 
            }else if (this.productShow.productTypes[this.productShow.imageOrder-1].equals("1")){
            	
            	// Background pictures use the same image slot, showIndex 0, as products.
            	this.productShow.showIndex=0;
            	
            	this.productShow.viewImage(true);
            	
            	
            	this.productShow.resetOrder(0);
            	this.productShow.startTimer(-1); // zamanlayýcý normal zamanlandý beklemeye baþla
            	
            	// sistemden gelen arka fon resmi ise
            	try {
            		
            		// resim varsayýlan küçüklükte veriliyor.
            		
            		if(cFileName.startsWith("bta_1"))
            		{
            			// startsWith matches prefixes, so "bta_12.png" would also take the bta_1
            			// drawable; bundled pictures keep the view's current layout params.
            			d = this.productShow.getResources().getDrawable(R.drawable.bta_1);
                        this.productShow.pdpImageView.setImageDrawable(d);
            		}
            		else if(cFileName.startsWith("bta_2"))
            		{
            			d = this.productShow.getResources().getDrawable(R.drawable.bta_2);
                        this.productShow.pdpImageView.setImageDrawable(d);
            		}
            		else // bior tane dosya varsa
            		{
            			ContextWrapper cw = new ContextWrapper(this.productShow.getApplicationContext());
                        // getDir creates the app's private imageDir directory if it does not exist
                        // yet, and saved pictures are read from it by file name.
                        File directory = cw.getDir("imageDir", Context.MODE_MULTI_PROCESS);
                        
                        File mypath=new File(directory.getAbsolutePath(), cFileName);

                        FileInputStream in = new FileInputStream(mypath);
                        // decodeStream returns null for an unreadable file, and the view is then
                        // left without an image.
                        Bitmap b = BitmapFactory.decodeStream(in);
                        in.close();

                        this.productShow.pdpImageView.setImageBitmap(b);            		
                        
                        // Saved pictures fill the container with MATCH_PARENT, unlike the bundled
                        // ones.
                        FrameLayout.LayoutParams par = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                        this.productShow.pdpImageView.setLayoutParams(par);
                        this.productShow.pdpImageView.requestLayout();
            		}

				} catch (FileNotFoundException e) {
					// A missing saved file only logs, so the view keeps whatever it showed before.
					ShowScheduler.log(this.productShow, "error", "hata galeri resim yukleme dosyasi bulunamadi !");
					e.printStackTrace();
				}catch (Exception e) {
					ShowScheduler.log(this.productShow, "error", "hata galeri resim yukleme :"+e.getMessage());
				}
            }else if (this.productShow.productTypes[this.productShow.imageOrder-1].equals("2")){
            	
            	// showIndex 1 makes the visibility task show the text container and hide the
            	// image.
            	this.productShow.showIndex=1;
            	
            	this.productShow.viewImage(true);
            	

            	this.productShow.resetOrder(1);
            	
            	// Invalidating asks for a new draw, so the pre-draw callback registered next gets
            	// called.
            	this.productShow.containerView.invalidate();
            	
            	
            	// the container's size is known only after layout, so the text is built before the next draw
            	ProductShow.runOnPreDraw(this.productShow.containerView, new ProductShowLoadCallback(this));
            	
            	// The timer starts at once and does not wait for the text views, which are built
            	// on the later draw.
            	this.productShow.startTimer(-1); // zamanlayýcý normal zamanlandý beklemeye baþla

            }
			
		} catch (Exception e) {
			// This also catches index errors from an order outside the arrays and an unknown type;
			// in either case nothing changes on screen.
			ShowScheduler.log(this.productShow, "error", "hata ust "+e.getMessage());
			ShowScheduler.log(this.productShow, "error 3 :", e.toString()); 				
		}
		
	}
}
