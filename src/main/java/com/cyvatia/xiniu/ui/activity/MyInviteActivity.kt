package com.cyvatia.xiniu.ui.activity

import androidx.fragment.app.Fragment

import com.cyvatia.xiniu.ui.fragment.TabInviteOrderFragment
import com.cyvatia.xiniu.ui.fragment.TabInviteVipFragment

/**
 * My invites: the invited friends' orders and the invited VIPs tabs. Each tab fragment makes its
 * own presenter (InvitedOrderAtPresenter, InvitedVipAtPresenter) with this activity.
 */
class MyInviteActivity : TabsActivity() {

    override val titleText = "我的邀请"

    override fun tabs() = listOf<Pair<String, Fragment>>(
        "好友订单" to TabInviteOrderFragment(),
        "邀请会员" to TabInviteVipFragment()
    )
}
