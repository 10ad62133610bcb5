// Stand-in for LQRNineGridImageView (com.lqr.ninegridimageview, not served by any registry):
// LQRNineGridImageViewAdapter.
package com.lqr.ninegridimageview;

import android.content.Context;
import android.widget.ImageView;

/** Draws one item of an LQRNineGridImageView into its ImageView. */
public abstract class LQRNineGridImageViewAdapter<T> {
    protected abstract void onDisplayImage(Context context, ImageView imageView, T t);
}
