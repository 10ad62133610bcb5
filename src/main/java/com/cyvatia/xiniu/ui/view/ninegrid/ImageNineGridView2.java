/*
 * A variant image grid in which each cell holds two image views: the regular one and a separate
 * one for a single long image. fill() stores the image, long-image and GIF views for each cell and
 * makes a click on either view report the cell index. render() sizes the single-image box only for
 * one item with known dimensions. It then shows a long image in the separate view, or loads every
 * URL into the regular views.
 */
package com.cyvatia.xiniu.ui.view.ninegrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.github.mzule.ninegridlayout.AbstractNineGridLayout;
import com.cyvatia.xiniu.R;
import com.cyvatia.xiniu.bean.CircleImage;
import com.cyvatia.xiniu.util.ImageUtils;
import com.cyvatia.xiniu.util.L;
import com.cyvatia.xiniu.util.UIUtils;

import java.util.List;

public class ImageNineGridView2 extends AbstractNineGridLayout<List<CircleImage>> {
    public ImageView[] imageViews;
    public ImageView[] singleImageViews;

    public View[] gifViews;
    public Context context;
    public onImageViewClickListener clickListener;

    public ImageNineGridView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setOnImageViewClickListener(onImageViewClickListener clickListener) {
        this.clickListener = clickListener;
    }


    @Override
    public void fill() {
        fill(R.layout.item_image_grid);
        imageViews = findInChildren(R.id.image, ImageView.class);
        // Indexed with the same i as imageViews below, so each cell's layout must hold both views.
        singleImageViews = findInChildren(R.id.singleImg, ImageView.class);

        gifViews = findInChildren(R.id.gif, View.class);
        for (int i = 0; i < imageViews.length; i++) {
            final int index = i;
            imageViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onImageClick(index);
                    }
                }
            });

            // Both views in a cell report the same index, so the listener cannot tell which one
            // was tapped.
            singleImageViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onImageClick(index);
                    }
                }
            });

        }

    }

    @Override
    public void render(List<CircleImage> list) {
        boolean islong = false;

        // Items with zero width or height skip sizing, leave islong false and go through the grid
        // path below.
        if (list.size() == 1 && list.get(0).getHeight() != 0 && list.get(0).getWidth() != 0) {

            synchronized (this) {

                int maxSize = UIUtils.dpToPx(360);//360

                int width = list.get(0).getWidth();
                int height = list.get(0).getHeight();


                islong = isLongImage(height, width);
                if (!islong) {
                    if (width > maxSize / 2 || height > maxSize / 2) {
                        if (height >= width) {
                            //高度大于等于宽度
                            L.log("高度大于等于宽度");
                            height = maxSize / 2;
                            float scale = list.get(0).getHeight() / (height * 1f);
                            width = (int) (width / scale);
                        } else {
                            // Example, if dpToPx(360) gives 1080: a 1080x540 image is wider than
                            // tall, so width becomes 540, scale is 1080/540 = 2 and height becomes
                            // 270.
                            width = maxSize / 2;
                            float scale = list.get(0).getWidth() / (width * 1f);
                            height = (int) (height / scale);
                        }
                    }
                } else {
                    // Long images get a fixed box, 120 px wide and longImageHeight tall, whatever
                    // their real size.
                    int longImageHeight = UIUtils.dpToPx(180);//360*1/2
                    width = 120;
                    height = longImageHeight;
                }

                setSingleModeSize(width, height);
            }
        }

        setDisplayCount(list.size());
        // Only this branch shows the separate long-image view and hides the regular first cell.
        if (list.size() == 1 && islong) {
            if (islong) {
                L.log("长图==");
                //单张长图使用单独的ImageView显示

                singleImageViews[0].setVisibility(View.VISIBLE);

                imageViews[0].setVisibility(View.GONE);

                String url = list.get(0).getUrl();

                ImageUtils.loadImage(context, url, singleImageViews[0], R.drawable.icon_chat_bg);
            }

        } else {

            for (int i = 0; i < list.size(); i++) {
                String url = list.get(i).getUrl();
                // Reset on every pass, so any long-image state that an earlier render left on the
                // first cell is undone.
                singleImageViews[0].setVisibility(View.GONE);

                imageViews[0].setVisibility(View.VISIBLE);
                if (list.size() == 1) {
                    // A single regular image is stretched to the box set by setSingleModeSize,
                    // while several images are cropped to fill their cells. Only the first cell's
                    // scale type is set, whatever i is.
                    imageViews[0].setScaleType(ImageView.ScaleType.FIT_XY);
                    ImageUtils.loadImage(context, url, imageViews[i], R.drawable.icon_chat_bg);

                } else {
                    imageViews[0].setScaleType(ImageView.ScaleType.CENTER_CROP);
                    ImageUtils.loadImage(context, url, imageViews[i], R.drawable.icon_chat_bg);

                }
            }

        }
    }

    /**
     * An image counts as long when its height is at least three times its width, e.g. 100x300 is
     * long and 100x299 is not.
     */
    private boolean isLongImage(int height, int width) {

        //高度不小于宽度的3倍视为长图
        return height >= width * 3;
    }


    /**
     * 设置image点击回调接口
     */
    public interface onImageViewClickListener {
        void onImageClick(int position);
    }


}
