/*
 * Wraps the bitmap that ImageLoader delivers; getBitmap returns null when decoding failed.
 */
package cn.veltelio.common.http;

import android.graphics.Bitmap;

public class ImageResponse {
    private final Bitmap bitmap;

    ImageResponse(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
