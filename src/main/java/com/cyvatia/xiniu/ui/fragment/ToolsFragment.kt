/*
 * Shows the tools tab: a shortcut grid that opens chat, group, circle, wallet, bill and contact
 * screens, plus a banner carousel and a greeting card that ToolsPresenter fetches. The presenter
 * reports results through showBanner and showGreetings, which set the per-part loaded flags and
 * the shared lastLoadTime. Three paths trigger fetches. The scheduled scheduleApi task starts in
 * initViews and ends in onDestroyView. Network-change callbacks fetch only the missing parts.
 * onHiddenChanged refetches both parts once the data is older than CACHE_EXPIRE_MS.
 */
package com.cyvatia.xiniu.ui.fragment

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.LinearLayout
import cn.com.superLei.aoparms.annotation.Callback
import cn.com.superLei.aoparms.annotation.Scheduled
import cn.com.superLei.aoparms.annotation.ScheduledAway
import com.carlt.networklibs.NetType
import com.carlt.networklibs.NetworkManager
import com.carlt.networklibs.annotation.NetWork
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator
import com.youth.banner.listener.OnBannerListener
import com.cyvatia.xiniu.R
import com.cyvatia.xiniu.bean.BannerResp
import com.cyvatia.xiniu.bean.GreetingsResp
import com.cyvatia.xiniu.db.DBManager
import com.cyvatia.xiniu.ui.activity.BillActivity
import com.cyvatia.xiniu.ui.activity.ChatHistoryActivity
import com.cyvatia.xiniu.ui.activity.CircleMainActivity
import com.cyvatia.xiniu.ui.activity.ContactActivity
import com.cyvatia.xiniu.ui.activity.CreateGroupActivity
import com.cyvatia.xiniu.ui.activity.MainActivityV2
import com.cyvatia.xiniu.ui.activity.WebViewActivity
import com.cyvatia.xiniu.ui.activity.WechatWalletActivity
import com.cyvatia.xiniu.ui.adapter.ImageAdapter
import com.cyvatia.xiniu.ui.base.BaseFragment
import com.cyvatia.xiniu.ui.presenter.ToolsPresenter
import com.cyvatia.xiniu.ui.view.ITollsView
import com.cyvatia.xiniu.util.GlideEngine
import com.cyvatia.xiniu.util.L
import com.cyvatia.xiniu.util.TimeUtils
import com.cyvatia.xiniu.util.UIUtils
import kotlinx.android.synthetic.main.fragment_tools.*

class ToolsFragment : BaseFragment<ITollsView, ToolsPresenter>(), View.OnClickListener, ITollsView {

    companion object {
        /**
         * 30 × 60 × 1000 = 1,800,000 ms, or 30 minutes; it is both the staleness limit and the
         * schedule interval, so changing it changes both.
         */
        const val CACHE_EXPIRE_MS = 30 * 60 * 1000L
    }

    // Time of the most recent non-null banner or greetings result; it stays 0 until the first one,
    // which makes isDataExpired true at first.
    private var lastLoadTime = 0L
    // Set only by a non-null result and cleared only in onHiddenChanged; a null result leaves it
    // false, so the next network callback asks again.
    private var bannerLoaded = false
    private var greetingsLoaded = false

    private fun isDataExpired(): Boolean {
        // One timestamp covers both parts: banner at 0 min and greetings at 20 min, checked at 40
        // min, gives 20 min elapsed, so not expired even though the banner is 40 min old.
        return System.currentTimeMillis() - lastLoadTime > CACHE_EXPIRE_MS
    }

    // Requests only the parts that have not been loaded yet
    private fun loadMissingParts() {
        if (!bannerLoaded) presenter.loadBanner()
        if (!greetingsLoaded) presenter.loadGreetings()
    }

    override fun initViews(rootView: View) {
        super.initViews(rootView)
        // Fills the welcome texts locally first; showGreeting later overwrites them with the
        // fetched greeting.
        TimeUtils.setGreetingTexts(tv_welcome1, tv_welcome2)
        ll_chat.setOnClickListener(this)
        ll_group.setOnClickListener(this)
        ll_circle.setOnClickListener(this)
        ll_money.setOnClickListener(this)
        ll_bill.setOnClickListener(this)
        tvContact.setOnClickListener(this)
        // Starts the periodic fetch; each run requests both parts regardless of the loaded flags,
        // and onDestroyView ends it.
        scheduleApi()
    }

    override fun initArguments() {
        super.initArguments()
        // This call is paired with NetworkManager.getInstance().unRegisterObserver(this) in onDestroy.
        NetworkManager.getInstance().registerObserver(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Picks the first screen with something to show: existing single-chat sessions open
            // the history, otherwise friends open a single-select picker, otherwise the contact
            // list.
            R.id.ll_chat -> {
                val sessions = DBManager.getInstance().sessionsOfChat
                if (sessions != null && sessions.size > 0) {
                    startActivity(Intent(context, ChatHistoryActivity::class.java)
                        .putExtra("isGroup", false))
                } else {
                    val friends = DBManager.getInstance().friends
                    if (friends != null && friends.size > 0) {
                        startActivity(Intent(context, CreateGroupActivity::class.java)
                            .putExtra("isGroup", false).putExtra("isSingleSel", true))
                    } else {
                        startActivity(Intent(context, ContactActivity::class.java))
                    }
                }
            }
            // Same fallback order for groups, but the picker is opened without the isSingleSel
            // extra.
            R.id.ll_group -> {
                val sessions = DBManager.getInstance().sessionsOfGroup
                if (sessions != null && sessions.size > 0) {
                    startActivity(Intent(context, ChatHistoryActivity::class.java)
                        .putExtra("isGroup", true))
                } else {
                    val friends = DBManager.getInstance().friends
                    if (friends != null && friends.size > 0) {
                        startActivity(Intent(context, CreateGroupActivity::class.java)
                            .putExtra("isGroup", true))
                    } else {
                        startActivity(Intent(context, ContactActivity::class.java))
                    }
                }
            }
            R.id.ll_circle -> {
                startActivity(Intent(context, CircleMainActivity::class.java))
            }
            R.id.ll_money -> {
                startActivity(Intent(context, WechatWalletActivity::class.java))
            }
            R.id.ll_bill -> {
                startActivity(Intent(context, BillActivity::class.java))
            }
            R.id.tvContact -> {
                startActivity(Intent(context, ContactActivity::class.java))
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        NetworkManager.getInstance().unRegisterObserver(this)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Both flags are cleared first so loadMissingParts requests both parts again, even ones
        // that already loaded.
        if (!hidden && isDataExpired()) {
            bannerLoaded = false
            greetingsLoaded = false
            loadMissingParts()
        }
    }

    override fun createPresenter(): ToolsPresenter {
        // The host must be MainActivityV2 or null; any other activity type makes this cast throw
        // ClassCastException.
        return ToolsPresenter(activity as MainActivityV2?)
    }

    override fun showBanner(bean: BannerResp?) {
        // A null response is ignored, leaving bannerLoaded false and lastLoadTime unchanged.
        bean?.let {
            lastLoadTime = System.currentTimeMillis()
            bannerLoaded = true
            showBanners(bean.data)
        }
    }

    override fun showGreetings(bean: GreetingsResp?) {
        // Same as showBanner: only a non-null response marks greetings loaded and refreshes the
        // shared timestamp.
        bean?.let {
            lastLoadTime = System.currentTimeMillis()
            greetingsLoaded = true
            showGreeting(bean.data)
        }
    }

    private fun showBanners(banners: List<BannerResp.DataBean>) {
        val bannerAdapter = ImageAdapter(activity, banners)
        // Typed lookup: the synthetic property is Banner<*, *>, which takes no adapter.
        val banner = requireView().findViewById<Banner<BannerResp.DataBean, ImageAdapter>>(R.id.banner)
        banner.setAdapter(bannerAdapter)
        // Corner radius is 5 dp converted to pixels; each slide shows for 6000 ms before the
        // carousel moves on.
        banner.setBannerRound(UIUtils.dpToPx(5).toFloat())
        banner.setIndicator(CircleIndicator(activity))
        banner.setLoopTime(6000)
        banner.setOnBannerListener(object : OnBannerListener<BannerResp.DataBean> {
            override fun OnBannerClick(data: BannerResp.DataBean, position: Int) {
                val url = data.url
                // A slide with an empty url does nothing on click; only a non-empty url opens the
                // web view with its title.
                if (url.isNotEmpty()) {
                    val intent = Intent(activity, WebViewActivity::class.java)
                    intent.putExtra("title", data.title)
                    intent.putExtra("url", data.url)
                    intent.putExtra("isHelp", false)
                    activity?.startActivity(intent)
                }
            }
        })
        // Keep the banner area at a 2:1 width-to-height ratio
        val params: LinearLayout.LayoutParams = llBanner.layoutParams as LinearLayout.LayoutParams
        // Height comes from the width already stored in the params, e.g. 600 px wide gives 300 px
        // high.
        params.height = params.width / 2
        llBanner.layoutParams = params
    }

    private fun showGreeting(data: GreetingsResp.DataBean) {
        // Skipped when no activity is attached, since Glide is given the activity as its context.
        activity?.let {
            GlideEngine.getInstance().loadImage(
                it,
                Uri.parse(data.img),
                iv_greeting
            )
            tv_welcome1.text = data.name
            tv_welcome2.text = data.greetings
        }
    }

    // Invoked by name through the taskExpiredCallback attribute on scheduleApi, so renaming it
    // breaks that link; it only logs.
    @Callback
    fun taskExpiredCallback() {
        L.log("获取轮播和欢迎词取消---->")
    }

    // Reloads banner and greetings every 30 minutes, at most 48 times
    @Scheduled(count = 48, interval = CACHE_EXPIRE_MS, key = "scheduled", taskExpiredCallback = "taskExpiredCallback")
    fun scheduleApi() {
        L.log("获取轮播和欢迎词---->")
        // Requests both parts unconditionally, unlike loadMissingParts, so every run refreshes
        // data that is already loaded.
        presenter.loadBanner()
        presenter.loadGreetings()
    }

    @NetWork(netType = NetType.AUTO)
    fun onNetworkChanged(networkType: NetType?) {
        // WIFI and the two mobile types fetch only the parts still missing; NONE just logs, while
        // AUTO and null do nothing.
        if (networkType != null) {
            when (networkType) {
                NetType.WIFI -> {
                    L.log("WIFI")
                    loadMissingParts()
                }
                NetType.CMNET, NetType.CMWAP -> {
                    L.log("4G")
                    loadMissingParts()
                }
                NetType.AUTO -> {}
                NetType.NONE -> {
                    L.log("无网络")
                }
            }
        }
    }

    override fun showMessage(msg: String?) {
    }

    override fun showError(error: String?) {
    }

    // Ends the task scheduleApi started, so it no longer reloads into destroyed views.
    @ScheduledAway(key = "scheduled")
    fun cancelScheduleApi() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the scheduleApi call in initViews; the key "scheduled" must be the same in
        // both annotations for the task to be found.
        cancelScheduleApi()
    }

    override fun getLayoutId(): Int
        = R.layout.fragment_tools

}
