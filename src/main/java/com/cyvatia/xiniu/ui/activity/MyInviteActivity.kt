package com.cyvatia.xiniu.ui.activity

import androidx.fragment.app.Fragment

import com.cyvatia.xiniu.R
import com.cyvatia.xiniu.ui.fragment.TabInviteOrderFragment
import com.cyvatia.xiniu.ui.fragment.TabInviteVipFragment

/**
 * My invites: the invited friends' orders and the invited VIPs tabs. Each tab fragment makes its
 * own presenter (InvitedOrderAtPresenter, InvitedVipAtPresenter) with this activity.
 */
class MyInviteActivity : TabsActivity() {

    override val titleRes = R.string.my_invite_title

    override fun tabs() = listOf<Pair<Int, Fragment>>(
        R.string.my_invite_tab_order to TabInviteOrderFragment(),
        R.string.my_invite_tab_vip to TabInviteVipFragment()
    )
}
