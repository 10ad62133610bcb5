/*
 * Shows material categories as swipeable pages under a tab strip, loading them through the
 * presenter. initViews hands the shared categories list to the pager adapter and asks the
 * presenter for data. The presenter's reply reaches showCategories, which appends to that list,
 * refreshes the adapter and binds the tabs, or showError, which shows a no-network panel that
 * retries when tapped. Network callbacks, registered in initArguments and removed in onDestroy,
 * load again only while dataLoaded is false.
 */
package com.cyvatia.xiniu.ui.fragment

import android.content.Intent
import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.carlt.networklibs.NetType
import com.carlt.networklibs.NetworkManager
import com.carlt.networklibs.annotation.NetWork
import com.example.library.utils.NetworkUtils
import com.flyco.tablayout.listener.OnTabSelectListener
import com.cyvatia.xiniu.R
import com.cyvatia.xiniu.bean.MaterialCategoryResp
import com.cyvatia.xiniu.model.cache.UserCache
import com.cyvatia.xiniu.ui.activity.ContactActivity
import com.cyvatia.xiniu.ui.activity.LoginActivity
import com.cyvatia.xiniu.ui.activity.MainActivityV2
import com.cyvatia.xiniu.ui.activity.MaterialSubmitActivity
import com.cyvatia.xiniu.ui.adapter.HomeFragmentPagerAdapter
import com.cyvatia.xiniu.ui.base.BaseFragment
import com.cyvatia.xiniu.ui.presenter.MaterialPresenter
import com.cyvatia.xiniu.ui.view.IMaterialView
import com.cyvatia.xiniu.util.L
import com.cyvatia.xiniu.util.UIUtils
import kotlinx.android.synthetic.main.fragment_material.*

class MaterialFragment : BaseFragment<IMaterialView, MaterialPresenter>(), IMaterialView, View.OnClickListener {
    var pagerAdapter: HomeFragmentPagerAdapter? = null
    // Set only by a successful, non-empty category reply; while false, a switch to Wi-Fi or
    // cellular loads the categories again.
    var dataLoaded = false
    // The adapter holds this same list instance, so showCategories appends to it in place and then
    // notifies the adapter instead of replacing the list.
    private var categories = mutableListOf<MaterialCategoryResp.DataBean>()
    private var categoryNames = mutableListOf<String>()

    override fun getLayoutId(): Int = R.layout.fragment_material

    override fun initViews(rootView: View) {
        super.initViews(rootView)
        view_main.offscreenPageLimit = 6
        pagerAdapter = HomeFragmentPagerAdapter(childFragmentManager, categories)
        view_main.adapter = pagerAdapter
        view_main.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Runs for swipes as well as tab taps, so the bold title follows the visible page;
            // with three tabs and page 1 selected, title 1 turns bold while titles 0 and 2 turn
            // plain.
            override fun onPageSelected(position: Int) {
                // Bold only the title of the selected tab
                for (i in 0 until tabLayout.tabCount) {
                    if (position == i) {
                        val tabView: TextView = tabLayout.getTitleView(position)
                        tabView.typeface = Typeface.DEFAULT_BOLD
                    } else {
                        val tabView: TextView = tabLayout.getTitleView(i)
                        tabView.typeface = Typeface.DEFAULT
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        })
        // The reply comes back through showCategories or showError.
        presenter.loadCategories()
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.tv_phone -> startActivity(Intent(context, ContactActivity::class.java))
        }
    }

    override fun loadData() {
        super.loadData()
        ivSubmit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // An empty token counts as logged out, so the user goes to login instead of the
                // submit screen.
                if (UserCache.getToken() != "") {
                    startActivity(Intent(activity, MaterialSubmitActivity::class.java))
                } else {
                    startActivity(Intent(activity, LoginActivity::class.java))
                }
            }
        })
    }

    override fun initArguments() {
        super.initArguments()
        // Paired with the unregister in onDestroy.
        NetworkManager.getInstance().registerObserver(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        NetworkManager.getInstance().unRegisterObserver(this)
    }

    // A null reply does nothing. Only a reply with isSuccess true, result 0 and at least one
    // category fills the lists and hides the no-network panel. Any other non-null reply still
    // refreshes the adapter and rebinds the tabs over whatever the list already holds.
    override fun showCategories(resp: MaterialCategoryResp?) {
        if (null != resp) {
            if (resp.isSuccess() && resp.result == 0) {
                if (resp.data.isNotEmpty()) {
                    dataLoaded = true
                    if (fl_no_network.visibility == View.VISIBLE) {
                        fl_no_network.visibility = View.GONE
                    }
                    for (category in resp.data) {
                        category.name.let {
                            categoryNames.add(it)
                        }
                        categories.add(category)
                    }
                }
            }
            // The tab strip is bound to the pager after the adapter is notified, so the tabs
            // reflect the appended categories.
            pagerAdapter?.notifyDataSetChanged()
            tabLayout.setViewPager(view_main)
            // A failed or empty reply leaves the strip without tabs, and so without a first title.
            if (tabLayout.tabCount > 0) {
                val textView: TextView = tabLayout.getTitleView(0)
                textView.typeface = Typeface.DEFAULT_BOLD
            }
            tabLayout.setOnTabSelectListener(object : OnTabSelectListener {
                // Tapping the tab that is already selected scrolls that page's list back to the
                // top; if no fragment is found for the position, nothing happens.
                override fun onTabReselect(position: Int) {
                    L.log("重新选中了${position}")
                    val fragment = pagerAdapter?.getFragment(position)
                    fragment?.scrollListToTop()
                }

                override fun onTabSelect(position: Int) {
                    L.log("选中了${position}")
                }
            })
        }
    }

    // The host activity is cast to MainActivityV2, so this fragment only works inside that
    // activity; any other host makes the cast throw.
    override fun createPresenter(): MaterialPresenter = MaterialPresenter(activity as MainActivityV2)

    @NetWork(netType = NetType.AUTO)
    fun onNetworkChanged(type: NetType?) {
        // A null type is ignored. Only Wi-Fi and the CMNET or CMWAP types retry loading; NONE is
        // only logged, and AUTO and every other type do nothing.
        type?.let {
            when (it) {
                NetType.NONE -> {
                    L.log("无网络")
                }
                NetType.AUTO -> {
                }
                NetType.WIFI -> {
                    L.log("WIFI")
                    loadDataIfNeeded()
                }
                NetType.CMNET, NetType.CMWAP -> {
                    L.log("4G")
                    loadDataIfNeeded()
                }
                else -> {
                }
            }
        }
    }

    private fun loadDataIfNeeded() {
        if (!dataLoaded) {
            presenter.loadCategories()
        }
    }

    override fun showError(errMsg: String?) {
        // Offline, the panel appears and a tap on it reloads. Online, the panel is hidden and the
        // message is shown as a toast instead.
        if (!NetworkUtils.isConnected(context)) {
            fl_no_network.visibility = View.VISIBLE
            fl_no_network.setOnClickListener { presenter.loadCategories() }
        } else {
            if (fl_no_network.visibility == View.VISIBLE) {
                fl_no_network.visibility = View.GONE
            }
            UIUtils.showToast(errMsg)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
