/*
 * A Glide image target that shows the loaded bitmap and then sets the ImageView's layout height to
 * keep the bitmap's aspect ratio at the view's current width.
 */
package com.cyvatia.xiniu.util;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.request.target.ImageViewTarget;

public class TransformationUtils extends ImageViewTarget<Bitmap> {

    public ImageView imageView ;

    public TransformationUtils(ImageView imageView) {
        super(imageView);
        this.imageView = imageView;
    }

    @Override
    public void setResource(Bitmap resource) {
        view.setImageBitmap(resource);
        // The target clears itself with null (at load start and on clear): nothing to size then.
        if (resource == null) {
            return;
        }

        int bmpWidth = resource.getWidth();
        int bmpHeight = resource.getHeight();
        //计算缩放比例
        float sx = (float) (imageView.getWidth() * 0.1) / (float) (bmpWidth * 0.1);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = (int)(bmpHeight * sx);
        imageView.setLayoutParams(layoutParams);
    }
}
