// Stand-in for Umeng share/login (com.umeng.socialize, a host service these machines lack):
// UMImage.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

/** An image to share: a drawable resource or a bitmap. */
public class UMImage {
    final int resource;
    final Bitmap bitmap;

    public UMImage(Context context, int resource) {
        this.resource = resource;
        this.bitmap = null;
    }

    public UMImage(Context context, Bitmap bitmap) {
        this.resource = 0;
        this.bitmap = bitmap;
    }
}
