/*
 * Decodes a bitmap from a StreamSource in two passes. The first reads only the dimensions, which
 * ImageRequest turns into a power-of-two sample size. The second decodes at that reduced size. Any
 * failure, including running out of memory, is printed and gives null.
 */
package com.selnozo.shutterbug.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

public class BitmapDecoder {
    
    public static Bitmap decode(StreamSource source, ImageRequest request) {
        Bitmap bitmap = null;
        if (source != null && request != null) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                InputStream in = source.openStream();
                BitmapFactory.decodeStream(in, null, options);
                in.close();
                options.inSampleSize = request.computeSampleSize(options);
                options.inJustDecodeBounds = false;
                in = source.openStream();
                bitmap = BitmapFactory.decodeStream(in, null, options);
                in.close();
            } catch (OutOfMemoryError error) {
                error.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }
}
