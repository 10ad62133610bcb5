/*
 * Binds each material post to a card with the poster's avatar and name, an optional title rendered
 * through MoonUtils, a nine-grid of images, and collect and share buttons. Tapping an image opens
 * a GPreviewBuilder gallery of all the post's pictures. Collect and share taps go to the
 * MaterialItemAtPresenter, with the row position or the post's title and pictures. The collect
 * icon and the count come from the item's isIs_collect and collect_bum fields.
 */
package com.cyvatia.xiniu.ui.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.previewlibrary.GPreviewBuilder
import com.cyvatia.core.MoonUtils
import com.cyvatia.xiniu.R
import com.cyvatia.xiniu.bean.CircleImage
import com.cyvatia.xiniu.bean.MaterialListResp
import com.cyvatia.xiniu.bean.UserViewInfo
import com.cyvatia.xiniu.ui.presenter.MaterialItemAtPresenter
import com.cyvatia.xiniu.ui.view.ninegrid.ImageNineGridView2
import com.cyvatia.xiniu.util.ImageUtils
import com.cyvatia.xiniu.util.UIUtils

class MaterialItemAdapter(layoutResId: Int, data: List<MaterialListResp.DataBean>, var presenter: MaterialItemAtPresenter) :
    BaseQuickAdapter<MaterialListResp.DataBean, BaseViewHolder>(layoutResId, data) {

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: MaterialListResp.DataBean?) {

        val header = helper.getView<ImageView>(R.id.ivHeader)
        val name = helper.getView<TextView>(R.id.tvName)

        item?.let {
            Glide.with(UIUtils.getContext())
                .load(ImageUtils.getImageUrl(item.user_avatar))
                .placeholder(R.drawable.icon_default_avatar)
                .into(header)
        }
        // This is set even for a null item, which clears the name instead of leaving a recycled
        // value.
        name.text = item?.user_username


        val tvContent = helper.getView<TextView>(R.id.tv_content)
        // The null-safe chain makes this true for a null item as well, so a null item hides the
        // title.
        if (item?.title.isNullOrEmpty()) {
            tvContent.visibility = View.GONE
        } else {
            tvContent.visibility = View.VISIBLE
            MoonUtils.showText(
                mContext,
                helper.getView<View>(R.id.tv_content),
                String.format("%s", item?.title),
                0
            )
        }

        val layout: ImageNineGridView2 = helper.getView(R.id.imageLayout)
        // For a null item neither branch runs, so the grid keeps the visibility and images of the
        // recycled row.
        item?.run {
            if (pic != null && pic.size > 0) {
                layout.visibility = View.VISIBLE
                val list = ArrayList<CircleImage>()
                // Only a single image carries dimensions: size[0] is the width and size[1] the
                // height. Multiple images are passed without sizes.
                if (pic.size == 1 && size != null) {
                    val image = CircleImage().apply {
                        url = pic[0]
                        this.width = size[0]
                        this.height = size[1]
                    }
                    list.add(image)
                } else {
                    pic.forEach {
                        val image = CircleImage().apply {
                            url = it
                        }
                        list.add(image)
                    }
                }
                layout.render(list)
            } else {
                layout.visibility = View.GONE
            }
        }
        layout.setOnImageViewClickListener(object : ImageNineGridView2.onImageViewClickListener {
            override fun onImageClick(pos: Int) {
                // 图片浏览
                val infos = ArrayList<UserViewInfo>()
                val imageView = layout.getChildAt(pos)
                val bounds = Rect()
                imageView.getGlobalVisibleRect(bounds)
                if (item != null) {
                    item.pic.forEach {
                        val info = UserViewInfo(ImageUtils.getImageUrl(it))
                        // Every preview entry gets the on-screen bounds of the tapped cell, not
                        // the bounds of its own cell.
                        info.setBounds(bounds)
                        infos.add(info)
                    }
                }
                // mContext must be an Activity here, because the cast throws otherwise.
                GPreviewBuilder.from(mContext as Activity)
                    .setData(infos)
                    .setCurrentIndex(pos)
                    .setType(GPreviewBuilder.IndicatorType.Number)
                    .start()
            }
        })

        val collection = helper.getView<ImageView>(R.id.iv_collection)
        collection.setOnClickListener {
            // The presenter gets the flipped collect state and the current adapter position, e.g.
            // a collected post at position 3 gives collectMaterial(false, 3, id).
            presenter.collectMaterial(!item!!.isIs_collect, helper.adapterPosition, item.id.toString())
        }
        helper.getView<ImageView>(R.id.iv_share).setOnClickListener {
            item?.run {
                this@MaterialItemAdapter.presenter.saveWithPermission(this.title, pic, it)
            }
        }

        item?.apply {
            if (isIs_collect) {
                collection.setImageResource(R.drawable.icon_v2_collection)
            } else {
                collection.setImageResource(R.drawable.icon_v2_not_collection)
            }
        }
        // For a null item the safe call yields null, and its toString() shows the text "null".
        helper.getView<TextView>(R.id.tv_collection).text = item?.collect_bum.toString()

    }

}
