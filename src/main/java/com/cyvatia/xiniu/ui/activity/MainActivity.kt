/*
 * Hosts two tabs, tools and mine, that swap fragments inside fl_main, and is marked deprecated.
 * The first showFragment call adds both fragments in a single transaction. After that they are
 * only hidden and shown, so each keeps its own state. A tab click updates the icon and text colors
 * of both tabs, then shows the matching fragment. fragmentManager must be assigned before
 * showFragment runs, and initViews does this in that order.
 */
package com.cyvatia.xiniu.ui.activity

import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.gyf.immersionbar.ImmersionBar
import com.cyvatia.xiniu.R
import com.cyvatia.xiniu.ui.base.BaseActivity
import com.cyvatia.xiniu.ui.fragment.FragmentFactory
import com.cyvatia.xiniu.ui.fragment.MineFragment
import com.cyvatia.xiniu.ui.fragment.ToolsFragment
import com.cyvatia.xiniu.ui.presenter.MainAtPresenter
import com.cyvatia.xiniu.ui.view.IMainAtView
import kotlinx.android.synthetic.main.activity_main.*

@Deprecated("过时")
class MainActivity : BaseActivity<IMainAtView, MainAtPresenter>(), View.OnClickListener {
    // Assigned in initViews. showFragment dereferences it with !!, so it cannot run before that
    // assignment.
    private var fragmentManager: FragmentManager? = null
    private var toolsFragment: ToolsFragment? = null
    private var mineFragment: MineFragment? = null

    // Sets both tabs at once, checked and unchecked, so the bar never shows two selected tabs.
    private fun selectHomeTab() {
        iv_home.setImageResource(R.drawable.icon_tool_sel)
        tv_home.setTextColor(ContextCompat.getColor(this, R.color.tab_check))
        iv_mine.setImageResource(R.drawable.icon_mine_normal)
        tv_mine.setTextColor(ContextCompat.getColor(this, R.color.tab_normal))
    }

    // Mirror of selectHomeTab, with the checked and normal styles swapped.
    private fun selectMineTab() {
        iv_home.setImageResource(R.drawable.icon_tool_normal)
        tv_home.setTextColor(ContextCompat.getColor(this, R.color.tab_normal))
        iv_mine.setImageResource(R.drawable.icon_mine_sel)
        tv_mine.setTextColor(ContextCompat.getColor(this, R.color.tab_check))
    }

    // Fragments not yet created are skipped. The hides only take effect when the caller commits
    // the transaction.
    private fun hideFragments(transaction: FragmentTransaction) {

        toolsFragment?.let {
            transaction.hide(toolsFragment!!)
        }
        mineFragment?.let {
            transaction.hide(mineFragment!!)
        }
    }

    // Index 0 shows tools, and any other value shows mine. For example, the first showFragment(0)
    // adds both fragments, hides both and shows tools, all in one commit.
    private fun showFragment(index: Int) {
        var transaction = fragmentManager!!.beginTransaction()
        if (toolsFragment == null) {
            toolsFragment = FragmentFactory.getInstance().getToolsFragment()
            transaction.add(R.id.fl_main, toolsFragment!!)
        }
        if (mineFragment == null) {
            mineFragment = FragmentFactory.getInstance().getMineFragment()
            transaction.add(R.id.fl_main, mineFragment!!)
        }
        hideFragments(transaction)
        if (index == 0) {
            transaction.show(toolsFragment!!)
        } else {
            transaction.show(mineFragment!!)
        }
        transaction.commit()
    }

    override fun initPrepare() {
        super.initPrepare()

        // 沉浸式状态栏配置
        ImmersionBar.with(this)
            .statusBarColor(R.color.white)
            .navigationBarColor(R.color.main_bottom_bg)
            .statusBarDarkFont(true)
            .navigationBarDarkIcon(true)
            .init()
    }

    override fun initViews() {
        super.initViews()
        // The home styling is set before showFragment(0), so the bar and the visible fragment
        // start out matching.
        selectHomeTab()
        fragmentManager = supportFragmentManager
        showFragment(0)
        home_view.setOnClickListener(this)
        mine_view.setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        // Clicks from any other view id are ignored.
        when (view?.id) {
            R.id.home_view -> {
                selectHomeTab()
                showFragment(0)
            }
            R.id.mine_view -> {
                selectMineTab()
                showFragment(1)
            }
        }
    }

    override fun createPresenter(): MainAtPresenter {
        return MainAtPresenter(this)
    }

    override fun isBackEnabled(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }
}
