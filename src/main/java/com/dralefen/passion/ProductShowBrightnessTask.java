/*
 * Dims or brightens the show's window: mode 0 sets screenBrightness to 0.1 and any other mode sets
 * it to 0.9, as fractions of full brightness. The window attributes are changed on the returned
 * object and then written back with setAttributes, which applies them.
 */
package com.dralefen.passion;

import android.util.Log;
import android.view.WindowManager;

class ProductShowBrightnessTask implements Runnable{
	
	final ProductShow productShow;
	final int mode;
	
	ProductShowBrightnessTask(ProductShow productShow,int mode){
		this.productShow=productShow;
		this.mode=mode;
	}
	
	@Override
	public void run() {
		
		try {
				 WindowManager.LayoutParams lp = this.productShow.getWindow().getAttributes();
                 if(mode==0){
                 	ShowScheduler.log(this.productShow, "SetScreenBrightness", "................ekran karart\u0131ld\u0131 .............!!!!!!!!!...");
                     lp.screenBrightness=0.1f;
                 }
                 else{
                 	ShowScheduler.log(this.productShow, "SetScreenBrightness", "....................ekran ayd\u0131nlat\u0131ld\u0131 .............!!!!!!!!!...");            		
                    lp.screenBrightness=0.9f;
                 }                	
                 
                 this.productShow.getWindow().setAttributes(lp);
                
              
        } catch (Exception e) {
            // Any failure leaves the brightness unchanged and is only logged.
            Log.e("ViewImage", e.getMessage());
        }
		
	}

}
