/*
 * Switches which of the show's two views is on screen, with fades. When visible is true, showIndex
 * chooses the image view (0) or the text container (1) and the other one is hidden; when it is
 * false, each view that is visible fades out and is hidden. Exceptions are only logged.
 */
package com.dralefen.passion;

import android.view.View;

class ProductShowViewImageVisibilityTask implements Runnable{
	
	final ProductShow productShow;
	final boolean visible;
	
	ProductShowViewImageVisibilityTask(ProductShow productShow,boolean visible){			
		this.productShow=productShow;
		this.visible=visible;
	}
	
	@Override
	public void run() {
		
		try{
			if(visible){
				// A showIndex other than 0 or 1 changes nothing.
				if(this.productShow.showIndex==0){
					
					ShowScheduler.log(this.productShow, "ViewImage", "geldi : "+String.valueOf(visible)+" devam iProductViewType == TYPE_IMAGE");
					
					//resim göster , yazý gizle					
					this.productShow.containerView.setVisibility(View.INVISIBLE);
					
					// The image fades in only from INVISIBLE, so repeated calls while it is
					// showing do not restart the animation, and a GONE view stays gone.
					if(this.productShow.pdpImageView.getVisibility()==View.INVISIBLE){
						this.productShow.pdpImageView.setVisibility(View.VISIBLE);
						this.productShow.pdpImageView.startAnimation(this.productShow.fadeInAnimation);
					}						
					

					ShowScheduler.log(this.productShow, "ViewImage", "geldi : "+String.valueOf(visible)+" devam resim g\u00f6ster , yaz\u0131 gizle");
					
				}else if(this.productShow.showIndex==1){
					
					ShowScheduler.log(this.productShow, "ViewImage", "geldi : "+String.valueOf(visible)+" devam iProductViewType == TYPE_TEXT");
					
					//resim gizle , yazý göster
					this.productShow.pdpImageView.setVisibility(View.INVISIBLE);
					// Unlike the image, the text container fades in again on each call, even when
					// it is already visible.
					this.productShow.containerView.setVisibility(View.VISIBLE);
					this.productShow.containerView.startAnimation(this.productShow.fadeInAnimation);

					ShowScheduler.log(this.productShow, "ViewImage", "geldi : "+String.valueOf(visible)+" devam resim gizle , yaz\u0131 g\u00f6ster");
				}
				
			}else{
				
				ShowScheduler.log(this.productShow, "ViewImage", "geldi : "+String.valueOf(visible)+" devam hepsi invisible yap\u0131ld\u0131");
				
				//hepsi invisible yapýldý
				if(this.productShow.pdpImageView.getVisibility()==View.VISIBLE){
					// The fade-out starts before the view is hidden, so the running animation
					// still draws although the view is already INVISIBLE.
					this.productShow.pdpImageView.startAnimation(this.productShow.fadeOutAnimation);
					this.productShow.pdpImageView.setVisibility(View.INVISIBLE);
				}
				if(this.productShow.containerView.getVisibility()==View.VISIBLE){
					this.productShow.containerView.startAnimation(this.productShow.fadeOutAnimation);
					this.productShow.containerView.setVisibility(View.INVISIBLE);
				}
			}
		}catch (Exception e) {
			ShowScheduler.log(this.productShow, "ViewImage", "error : "+e.getMessage());
		}
		
	}

}
