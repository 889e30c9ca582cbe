package com.selnozo.shutterbug;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.selnozo.shutterbug.image.ImageCallback;
import com.selnozo.shutterbug.image.ImageLoader;

/**
 * An ImageView that shows a placeholder and then the image loaded from a URL through the shared
 * ImageLoader, from the disk cache or the network. A failed load leaves the placeholder.
 */
public class FetchableImageView extends ImageView implements ImageCallback {

    public FetchableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(String url) {
        setImage(url, (Drawable) null);
    }

    public void setImage(String url, int placeholderResId) {
        setImage(url, getResources().getDrawable(placeholderResId));
    }

    /**
     * Cancels this view's earlier request and shows the placeholder. A null url shows only the
     * placeholder. The image is not downscaled, as one cached entry serves views of every size.
     */
    public void setImage(String url, Drawable placeholder) {
        ImageLoader loader = ImageLoader.getInstance(getContext());
        loader.cancelRequests(this);
        setImageDrawable(placeholder);
        if (url != null) {
            loader.load(url, this, -1, -1);
        }
    }

    @Override
    public void onImageLoaded(ImageLoader loader, Bitmap bitmap, String url) {
        setImageBitmap(bitmap);
    }

    @Override
    public void onImageFailed(ImageLoader loader, String url) {
    }
}
