/*
 * An activity with a setup routine for a two-tab bottom bar. init takes the BottomTabBar at
 * R.id.tabs_container and gives it dp-based icon size and padding, selected and normal colours,
 * and a tools tab and a mine tab, each backed by a fragment class. It then selects the first tab.
 */
package com.cyvatia.xiniu.util

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.cyvatia.xiniu.R
import com.cyvatia.xiniu.ui.fragment.MineFragment
import com.cyvatia.xiniu.ui.fragment.ToolsFragment
import com.cyvatia.xiniu.wight.bottom.BottomTabBar

class Test2 : AppCompatActivity() {

    private fun init() {

        // Sizes are given in dp and converted to pixels; the 20 dp icon size serves as both width
        // and height.
        val iconSize = DensityUtil.dip2px(this, 20f)
        val paddingTop = DensityUtil.dip2px(this, 7f)
        val tabBar = findViewById<BottomTabBar>(R.id.tabs_container)

        // init receives the fragment manager that hosts the tab fragments, and the rest of the
        // chain configures the bar it returns.
        tabBar.init(supportFragmentManager)
            .setImgSize(iconSize.toFloat(), iconSize.toFloat()).setFontSize(10f)
            .setTabPadding(paddingTop, DensityUtil.dip2px(this, 4f), DensityUtil.dip2px(this, 6.5f))
            .setChangeColor(
                ContextCompat.getColor(this, R.color.tab_check),
                ContextCompat.getColor(this, R.color.tab_normal)
            )
            .addTabItem("工具", R.drawable.icon_tool_sel, R.drawable.icon_tool_normal, ToolsFragment::class.java)
            .addTabItem("我的", R.drawable.icon_mine_sel, R.drawable.icon_mine_normal, MineFragment::class.java)
            .setTabBarBackgroundColor(resources.getColor(R.color.white))
            .isShowDivider(false)
            .setCurrentTab(0)
            .setOnTabChangeListener(object : BottomTabBar.OnTabChangeListener {
                // Tab changes need no extra handling here.
                override fun onTabChanged(index: Int, tabText: String?, view: View?) {}
            })

    }
}
