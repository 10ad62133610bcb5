/*
 * Binds one material item from the user's own published list to a feed row. It uses the same item
 * type, presenter and row layout as the collection list, with a delete button shown on every row.
 * The row shows the avatar, name, title, picture grid, collect state and collect count. Delete,
 * collect and share taps each go to TabMaterialAtPresenter with the item's id, data or row
 * position. Listeners are set again on every bind, so each one captures only the item currently
 * bound to that recycled row.
 */
package com.cyvatia.xiniu.ui.adapter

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
import com.cyvatia.xiniu.bean.MaterialUserCollectResp
import com.cyvatia.xiniu.bean.UserViewInfo
import com.cyvatia.xiniu.ui.presenter.TabMaterialAtPresenter
import com.cyvatia.xiniu.ui.view.ninegrid.ImageNineGridView2
import com.cyvatia.xiniu.util.ImageUtils
import com.cyvatia.xiniu.util.UIUtils

class MaterialMyPublishAdapter(layoutResId: Int, data: List<MaterialUserCollectResp.DataBean>,
                               mPresenter: TabMaterialAtPresenter)
    : BaseQuickAdapter<MaterialUserCollectResp.DataBean, BaseViewHolder>(layoutResId, data) {
    
    /**
     * Handles delete, collect and share requests; the adapter only forwards them.
     */
    var presenter: TabMaterialAtPresenter = mPresenter
    override fun convert(helper: BaseViewHolder, item: MaterialUserCollectResp.DataBean?) {
        val ivHeader = helper.getView<ImageView>(R.id.ivHeader)
        val tvName = helper.getView<TextView>(R.id.tvName)
        val ivDelete = helper.getView<ImageView>(R.id.ivDelete)
        // The delete icon is forced visible here, presumably because the shared row layout may
        // hide it by default.
        ivDelete.visibility = View.VISIBLE
        
        if (item != null) {
            Glide.with(UIUtils.getContext()).load(ImageUtils.getImageUrl(item.user_avatar)).placeholder(R.drawable.icon_default_avatar).into(ivHeader)
        }
        tvName.text = item?.user_username
        val tvContent = helper.getView<TextView>(R.id.tv_content)
        // A missing or empty title collapses the content view; any other title goes to
        // MoonUtils.showText.
        if (item?.getTitle()==null || item.getTitle().isEmpty()) {
            tvContent.visibility = View.GONE
        } else {
            tvContent.visibility = View.VISIBLE
            MoonUtils.showText(mContext,helper.getView<View>(R.id.tv_content), String.format("%s", item?.title), 0)
        }
        
        // The position is read at click time so the presenter gets the row's current place.
        // confirmDelete receives the raw id, while toggleCollect below receives it as a string.
        ivDelete.setOnClickListener {
            item?.let {
                presenter.confirmDelete(it.id,helper.layoutPosition)
            }
        }
        val imageLayout = helper.getView<ImageNineGridView2>(R.id.imageLayout)
        if (item != null) {
            // A null or empty pic list hides the grid entirely.
            if (item.pic != null && item.pic.size > 0) {
                imageLayout.visibility = View.VISIBLE
                val imageInfo =  ArrayList<CircleImage>()
                // Explicit dimensions are set only for one picture plus a size array, as width
                // size[0] and height size[1]. For example, size=[600,900] gives a 600×900 entry,
                // while two or more pictures carry only their URLs.
                if(item.pic.size == 1 && item.size != null) { //检测是否只有1张并且有宽高
                    val circleImage = CircleImage()
                    circleImage.url = item.pic[0]
                    circleImage.width = item.size[0]
                    circleImage.height = item.size[1]
                    imageInfo.add(circleImage)
                } else {
                    for (url in item.pic) {
                        val circleImage = CircleImage()
                        circleImage.url = url
                        imageInfo.add(circleImage)
                    }
                }
                // The grid is rendered from raw pic paths; the preview resolves full URLs
                // separately.
                imageLayout.render(imageInfo)
            } else {
                imageLayout.visibility = View.GONE
            }
        }
        // The tap builds preview entries for all pictures and opens the viewer at the tapped index
        // with a numeric indicator.
        imageLayout.setOnImageViewClickListener(object : ImageNineGridView2.onImageViewClickListener {
            override fun onImageClick(index: Int) {
                val imageInfo =  ArrayList<UserViewInfo>()
                val view = imageLayout.getChildAt(index)
                val rect = Rect()
                // Every preview entry gets this one rect from the tapped cell.
                view.getGlobalVisibleRect(rect)
                if (item != null) {
                    for (url in item.pic) {
                        val info = UserViewInfo(ImageUtils.getImageUrl(url))
                        info.bounds = rect
                        imageInfo.add(info)
                    }
                }
                
                // The cast relies on the adapter's context being an Activity.
                GPreviewBuilder.from(mContext as Activity)
                        .setData(imageInfo)
                        .setCurrentIndex(index)
                        .setType(GPreviewBuilder.IndicatorType.Number)
                        .start()
            }
        })
        val ivCollection = helper.getView<ImageView>(R.id.iv_collection)
        // The negated flag requests the opposite of the current state, and adapterPosition is read
        // when the tap happens.
        ivCollection.setOnClickListener {
            presenter.toggleCollect(!item!!.is_collect, helper.adapterPosition, item.id.toString())
        }
        val ivShare = helper.getView<ImageView>(R.id.iv_share)
        // The clicked view is passed along with the title and picture list for the save.
        ivShare.setOnClickListener { view ->
            item?.let {data -> presenter.saveMaterial(data.title,data.getPic(),view) }
        }
        // The icon shows only the item's current is_collect flag; a toggle shows up after the data
        // changes and the row is bound again.
        if (item != null) {
            if (item.is_collect) {
                ivCollection.setImageResource(R.drawable.icon_v2_collection)
            } else {
                ivCollection.setImageResource(R.drawable.icon_v2_not_collection)
            }
        }
        val tvCollection = helper.getView<TextView>(R.id.tv_collection)
        // collect_bum is the number shown beside the collect icon.
        tvCollection.text = (item?.collect_bum).toString()
    }
}
