// Stand-in for Umeng share/login (com.umeng.socialize, a host service these machines lack):
// UMImage.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

/** An image to share: a drawable resource or a bitmap. Sharing never succeeds here, so nothing reads it. */
public class UMImage {
    public UMImage(Context context, int resource) {
    }

    public UMImage(Context context, Bitmap bitmap) {
    }
}
