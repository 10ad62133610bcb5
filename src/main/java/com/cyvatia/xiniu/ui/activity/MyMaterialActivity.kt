package com.cyvatia.xiniu.ui.activity

import androidx.fragment.app.Fragment

import com.cyvatia.xiniu.ui.fragment.TabMaterialCollectionsFragment
import com.cyvatia.xiniu.ui.fragment.TabMaterialSubmitFragment

/**
 * My materials: collected and submitted tabs. Each tab fragment makes its own
 * TabMaterialAtPresenter with this activity.
 */
class MyMaterialActivity : TabsActivity() {

    override val titleText = "我的素材"

    override fun tabs() = listOf<Pair<String, Fragment>>(
        "我的收藏" to TabMaterialCollectionsFragment(),
        "我的发布" to TabMaterialSubmitFragment()
    )
}
