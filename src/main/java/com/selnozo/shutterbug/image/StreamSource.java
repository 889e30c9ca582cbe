/*
 * Opens an input stream on demand, and BitmapDecoder calls it twice per decode.
 */
package com.selnozo.shutterbug.image;

import java.io.InputStream;

public interface StreamSource {
    InputStream openStream();
}
