package com.cyvatia.xiniu.ui.activity

import androidx.fragment.app.Fragment

import com.cyvatia.xiniu.R
import com.cyvatia.xiniu.ui.fragment.TabMaterialCollectionsFragment
import com.cyvatia.xiniu.ui.fragment.TabMaterialSubmitFragment

/**
 * My materials: collected and submitted tabs. Each tab fragment makes its own
 * TabMaterialAtPresenter with this activity.
 */
class MyMaterialActivity : TabsActivity() {

    override val titleRes = R.string.my_material_title

    override fun tabs() = listOf<Pair<Int, Fragment>>(
        R.string.my_material_tab_collections to TabMaterialCollectionsFragment(),
        R.string.my_material_tab_submit to TabMaterialSubmitFragment()
    )
}
