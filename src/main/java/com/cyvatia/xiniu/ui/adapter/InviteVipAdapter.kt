/*
 * Binds each invited user to a row: a Glide-loaded avatar with a default placeholder, a masked
 * phone number as the name, and the friend level with the registration time. The amount view is
 * always hidden, so this list shows no money column.
 */
package com.cyvatia.xiniu.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvatia.xiniu.R
import com.cyvatia.xiniu.bean.InviteVipResp
import com.cyvatia.xiniu.util.ImageUtils

class InviteVipAdapter(layoutResId: Int, data: MutableList<InviteVipResp.DataBean>)
    : BaseQuickAdapter<InviteVipResp.DataBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: InviteVipResp.DataBean?) {

        val ivPhoto = helper.getView<ImageView>(R.id.ivPhoto)
        val tvName = helper.getView<TextView>(R.id.tvName)
        val tvContent = helper.getView<TextView>(R.id.tvContent)
        val tvMoney = helper.getView<TextView>(R.id.tvMoney)
        // This runs before the null check, so the amount stays hidden even on a row bound with no
        // item.
        tvMoney.visibility = View.GONE

        // A null item leaves the avatar, name and content views showing whatever the recycled row
        // last held.
        if (item == null) {
            return
        }

        Glide.with(mContext)
                .load(ImageUtils.getImageUrl(item.avatar))
                .placeholder(R.drawable.icon_default_avatar)
                .into(ivPhoto)

        // Only 11-character numbers are masked, e.g. "12345678901" becomes "123****8901"; anything
        // else shows no name, so a reused row keeps none of the previous one.
        if (!item.phone.isNullOrEmpty() && item.phone.length == 11) {
            tvName.text = "${item.phone.substring(0, 3)}****${item.phone.substring(7, 11)}"
        } else {
            tvName.text = ""
        }

        // a missing create time shows as an empty string
        val createTime: String = try {
            item.create_time
        } catch (e: Exception) {
            ""
        }
        tvContent.text = "${item.friend_level}   注册时间：$createTime"
    }
}
