package com.cyvatia.xiniu.ui.adapter

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvatia.xiniu.R
import com.cyvatia.xiniu.bean.InviteOrderResp
import com.cyvatia.xiniu.util.ImageUtils

class InviteOrderAdapter(layoutResId: Int, data: MutableList<InviteOrderResp.DataBean>)
    : BaseQuickAdapter<InviteOrderResp.DataBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: InviteOrderResp.DataBean?) {

        val ivPhoto = helper.getView<ImageView>(R.id.ivPhoto)
        val tvName = helper.getView<TextView>(R.id.tvName)
        val tvContent = helper.getView<TextView>(R.id.tvContent)
        val tvMoney = helper.getView<TextView>(R.id.tvMoney)

        // A null item returns early, so a recycled row keeps whatever it showed before.
        if (item == null) {
            return
        }

        Glide.with(mContext)
                .load(ImageUtils.getImageUrl(item.avatar))
                .placeholder(R.drawable.icon_default_avatar)
                .into(ivPhoto)

        // Only 11-character numbers are masked, e.g. "12345678901" becomes "123****8901"; for any
        // other value tvName shows nothing, so a reused row keeps none of the previous one.
        if (!item.phone.isNullOrEmpty() && item.phone.length == 11) {
            tvName.text = "${item.phone.substring(0, 3)}****${item.phone.substring(7, 11)}"
        } else {
            tvName.text = ""
        }

        // a missing order time shows as an empty string
        val orderTime: String = try {
            item.order_time
        } catch (e: Exception) {
            ""
        }
        tvContent.text = "${item.friend_level}    消费时间：$orderTime"

        // The amount is shown unformatted, exactly as toString renders it.
        tvMoney.text = item.pay_amount.toString()
    }
}
