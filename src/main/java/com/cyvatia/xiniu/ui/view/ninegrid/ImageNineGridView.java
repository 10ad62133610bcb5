/*
 * An image grid built on AbstractNineGridLayout. fill() looks up each cell's image and GIF views
 * once and wires every image click to report its cell index. render() sizes the single-image box
 * from the first item, sets the display count, loads each URL and shows a badge for GIFs. render()
 * reads the view arrays that fill() stores.
 */
package com.cyvatia.xiniu.ui.view.ninegrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.github.mzule.ninegridlayout.AbstractNineGridLayout;
import com.cyvatia.xiniu.R;
import com.cyvatia.xiniu.bean.CircleImage;
import com.cyvatia.xiniu.util.ImageUtils;
import com.cyvatia.xiniu.util.UIUtils;

import java.util.List;

public class ImageNineGridView extends AbstractNineGridLayout<List<CircleImage>> {
    public ImageView[] imageViews;
    public View[] gifViews;
    public Context context;
    public onImageViewClickListener clickListener;

    public ImageNineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setOnImageViewClickListener(onImageViewClickListener clickListener) {
        this.clickListener = clickListener;
    }


    @Override
    public void fill() {
        fill(R.layout.item_image_grid);
        // These arrays are indexed by cell position, which matches list positions in render().
        imageViews = findInChildren(R.id.image, ImageView.class);
        gifViews = findInChildren(R.id.gif, View.class);
        for (int i = 0; i < imageViews.length; i++) {
            // Copied because the lambda needs an effectively final value, so each click reports
            // its own cell index.
            final int index = i;
            imageViews[i].setOnClickListener(v -> {
                if (clickListener != null) {
                    clickListener.onImageClick(index);
                }
            });
        }
    }

    @Override
    public void render(List<CircleImage> list) {
        // maxSize/2, which is 180 dp in pixels, caps the longer side of the single-image box.
        int maxSize = UIUtils.dpToPx(360);//360

        // Needs a non-empty list, because the sizes come from the first item only.
        int width = list.get(0).getWidth();
        int height = list.get(0).getHeight();

        int longImageHeight = UIUtils.dpToPx(180);//360*1/2

        //高度不小于宽度的3倍视为长图
        boolean islong = height >= width * 3;

        // Example, if dpToPx(360) gives 1080 so the cap is 540: a 100x1500 image scales by
        // 1500/540 to roughly 36x540. Because its raw height is at least three times its width,
        // the long-image rule below widens it to 120x540.
        if (width > maxSize / 2 || height > maxSize / 2) {
            if (height >= width) {
                float scale = list.get(0).getHeight() / (maxSize / 2 * 1f);
                width = (int) (width / scale);
                height = maxSize / 2;
            } else {
                float scale = list.get(0).getWidth() / (maxSize / 2 * 1f);
                height = (int) (height / scale);
                width = maxSize / 2;
            }
        }

        // islong is taken from the unscaled size, so a thin long image is widened to 120 px and
        // kept at least longImageHeight tall.
        if (islong && width < 120) {
            width = 120;
            if(height<longImageHeight){
                height = longImageHeight;
            }
        }

        // A 0x0 item skips scaling but still counts as long (0 >= 0), so it ends here as a box 120
        // px wide and 180 dp tall.
        setSingleModeSize(width, height);

        setDisplayCount(list.size());
        // Only a single image gets the black0 background behind it.
        if (list.size() == 1) {

            imageViews[0].setBackgroundColor(ContextCompat.getColor(context, R.color.black0));

            String url = list.get(0).getUrl();

            ImageUtils.loadImage(context, url, imageViews[0], R.drawable.icon_chat_bg);

            // The GIF badge depends only on the URL ending in .gif; INVISIBLE keeps the badge's
            // layout space.
            gifViews[0].setVisibility(url.endsWith(".gif") ? View.VISIBLE : View.INVISIBLE);
        } else {

            // The view arrays are indexed by list position, so every list entry needs a cell found
            // in fill().
            for (int i = 0; i < list.size(); i++) {
                String url = list.get(i).getUrl();
                ImageUtils.loadImage(context, url, imageViews[i], R.drawable.icon_chat_bg);
                gifViews[i].setVisibility(url.endsWith(".gif") ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }


    /**
     * 设置image点击回调接口
     */
    public interface onImageViewClickListener {
        void onImageClick(int position);
    }


}
