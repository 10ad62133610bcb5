/*
 * Feeds banner entries to the banner library, and each page is a single ImageView built in code
 * rather than inflated. onCreateHolder creates that view and wraps it in BannerViewHolder.
 * onBindView then loads the entry's getImg() image with Glide, using the stored context,
 * center-cropped, and shows a placeholder drawable until the load finishes.
 */
package com.cyvatia.xiniu.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.youth.banner.adapter.BannerAdapter;
import com.cyvatia.xiniu.R;
import com.cyvatia.xiniu.bean.BannerResp;

import java.util.List;

public class ImageAdapter extends BannerAdapter<BannerResp.DataBean, ImageAdapter.BannerViewHolder> {
    /**
     * Used as the Glide.with target, so image requests follow the lifecycle of whatever context is
     * passed in.
     */
    public Context context;
    public ImageAdapter(Context context,List<BannerResp.DataBean> datas) {
        //设置数据，也可以调用banner提供的方法,或者自己在adapter中实现
        super(datas);
        this.context = context;
    }

    //创建ViewHolder，可以用viewType这个字段来区分不同的ViewHolder
    @Override
    public BannerViewHolder onCreateHolder( ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        //注意，必须设置为match_parent，这个是viewpager2强制要求的
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Glide's centerCrop in onBindView crops the bitmap, and this scale type keeps it filling
        // the full-size view.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new BannerViewHolder(imageView);
    }

    @Override
    public void onBindView(BannerViewHolder holder, BannerResp.DataBean data, int position, int size) {

        Glide.with(context).load(data.getImg())
                .centerCrop()
                .placeholder(R.drawable.bg_default_chat2)
                .into(holder.imageView);
    }
    /**
     * Keeps the ImageView itself as the holder's view, so binding needs no view lookup.
     */
    public class BannerViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public BannerViewHolder(@NonNull ImageView view) {
            super(view);
            this.imageView = view;
        }
    }
}
