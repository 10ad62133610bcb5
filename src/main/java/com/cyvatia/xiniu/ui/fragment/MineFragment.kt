/*
 * Shows the signed-in user's name, phone, avatar and VIP state, and sends taps on its rows either
 * to the login screen or to feature screens. initViews first draws from UserCache and then asks
 * the presenter for fresh data, which comes back through showUserInfo, is saved to UserCache and
 * is drawn again by initUserInfo. RxBus login, VIP and user-info events re-run this path on the
 * main thread. VIP state is also broadcast as a WaterMarkEvent, true when the user is not a VIP or
 * is logged out. The three subscriptions are kept in fields and disposed in onDestroy.
 */
package com.cyvatia.xiniu.ui.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.cyvatia.xiniu.R
import com.cyvatia.xiniu.bean.UserInfoResp
import com.cyvatia.xiniu.model.cache.UserCache
import com.cyvatia.xiniu.net.GsonUtil
import com.cyvatia.xiniu.rx.RxBus
import com.cyvatia.xiniu.rx.event.UserInfoChangeEvent
import com.cyvatia.xiniu.rx.event.UserLogInOrOutEvent
import com.cyvatia.xiniu.rx.event.VipEvent
import com.cyvatia.xiniu.rx.event.WaterMarkEvent
import com.cyvatia.xiniu.ui.activity.InviteMakeMoneyActivity
import com.cyvatia.xiniu.ui.activity.LoginActivity
import com.cyvatia.xiniu.ui.activity.MainActivityV2
import com.cyvatia.xiniu.ui.activity.MyMaterialActivity
import com.cyvatia.xiniu.ui.activity.ServiceActivity
import com.cyvatia.xiniu.ui.activity.SettingsActivity
import com.cyvatia.xiniu.ui.activity.UserInfoActivity
import com.cyvatia.xiniu.ui.activity.VipActivity
import com.cyvatia.xiniu.ui.activity.WebViewActivity
import com.cyvatia.xiniu.ui.base.BaseFragment
import com.cyvatia.xiniu.ui.presenter.MinePresenter
import com.cyvatia.xiniu.ui.view.IMineView
import com.cyvatia.xiniu.util.ImageUtils
import com.cyvatia.xiniu.util.UIUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.fragment_mine.*

class MineFragment : BaseFragment<IMineView, MinePresenter>(), IMineView {

    // Handles for the RxBus subscriptions made in initViews, kept only so onDestroy can dispose
    // them.
    private var loginSubscription: Disposable? = null
    private var vipSubscription: Disposable? = null
    private var userInfoSubscription: Disposable? = null
    // Gates the material, nickname, user-info and avatar clicks; initUserInfo and setUserInfo set
    // it true after drawing cached data, and login() sets it from login events.
    private var loggedIn = false
    // Latest presenter response; setUserInfo dereferences it with !!, so it must be set before
    // that method runs.
    private var userInfo: UserInfoResp? = null

    override fun getLayoutId(): Int = R.layout.fragment_mine

    // The host activity is cast to a nullable MainActivityV2, so a detached fragment passes null,
    // while any other host type throws ClassCastException.
    override fun createPresenter(): MinePresenter = MinePresenter(activity as MainActivityV2?)

    override fun initViews(rootView: View) {
        super.initViews(rootView)
        // Draws the cached state before subscribing, so the screen is filled at once for a user
        // who is already logged in.
        refreshUserInfo()
        // Each subscription observes on the main thread because its handler writes to views.
        RxBus.observe(UserLogInOrOutEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { login(it.loggedIn) }
            .also { loginSubscription = it }
        RxBus.observe(VipEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { refreshUserInfo() }
            .also { vipSubscription = it }
        RxBus.observe(UserInfoChangeEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { refreshUserInfo() }
            .also { userInfoSubscription = it }
    }

    /**
     * 刷新用户信息
     */
    private fun refreshUserInfo() {
        // With no token nothing runs, and the views keep their layout defaults.
        if (UserCache.getToken().isNotEmpty() && UserCache.getToken() != "") {
            // Cached data is drawn first; getUserInfo later reaches showUserInfo, which saves and
            // redraws.
            initUserInfo()
            presenter.getUserInfo(UserCache.getToken())
            presenter.requestData()
        }
    }

    /**
     * 登录
     */
    private fun login(isLoggedIn: Boolean) {
        loggedIn = isLoggedIn
        if (isLoggedIn) {
            // Nothing is redrawn here; the views update only when the presenter answers through
            // showUserInfo.
            presenter.getUserInfo(UserCache.getToken())
            idModify.text = getString(R.string.mine_default_tip3)
        } else {
            // The logged-out branch wipes the cache, resets every field to its default text and
            // avatar, tells listeners to show the watermark and hides the VIP logo with -1.
            UserCache.clearUserInfo()
            tv_nike_name.text = getString(R.string.mine_default_tip0)
            tvPhone.text = getString(R.string.mine_default_tip1)
            idModify.text = getString(R.string.mine_default_tip2)
            ivAvatar.setImageResource(R.drawable.icon_default_avatar)
            tv_vip_endtime!!.text = "去水印"
            RxBus.post(WaterMarkEvent(true))
            changeVipLogo(-1)
        }
    }

    override fun showUserInfo(data: UserInfoResp?) {
        if (data != null) {
            userInfo = data
            // The whole response is stored as JSON because initUserInfo reads the VIP flag and due
            // time back from it, while name and avatar are also saved under their own keys.
            UserCache.saveRespInfoStr(GsonUtil.gson?.toJson(data))
            UserCache.saveName(data.data.username)
            UserCache.saveAvatar(data.data.avatar)
            initUserInfo()
        }
    }

    override fun showError(msg: String?) {
        // Any error from the presenter is handled as a logout, so the cached user is cleared
        // before the message is shown.
        login(false)
        UIUtils.showToast(msg)
    }

    /**
     * 设置用户信息
     */
    @SuppressLint("SetTextI18n")
    private fun initUserInfo() {
        // An empty token sends the screen through the logout path instead.
        if (UserCache.getToken() != "") {
            tv_nike_name.text = UserCache.getName()
            tvPhone.text = UserCache.getPhone()
            idModify.text = getString(R.string.mine_default_tip2)
            Glide.with(activity!!).load(ImageUtils.getImageUrl(UserCache.getAvatar()))
                .placeholder(R.drawable.icon_default_avatar)
                .into(ivAvatar)

            val userInfo = UserCache.getRespInfoStr()
            // If no response JSON is cached, only the text fields are drawn, loggedIn stays
            // unchanged and idModify keeps tip2.
            if (userInfo != null && userInfo != "") {
                try {
                    // A null result from fromJson makes the cast throw, and that is caught below
                    // together with parse errors, which leaves the VIP views as they were.
                    val user = GsonUtil.gson?.fromJson(userInfo, UserInfoResp::class.java) as UserInfoResp
                    if (user.data.isIs_vip) {
                        RxBus.post(WaterMarkEvent(false))
                        val t: String? = user.data.due_time
                        if (t != null) {
                            // A due_time of "X" shows "X到期"; a null due_time keeps the previous
                            // text.
                            tv_vip_endtime!!.text = "$t" + "到期"
                        }
                        changeVipLogo(1)
                    } else {
                        RxBus.post(WaterMarkEvent(true))
                        tv_vip_endtime!!.text = "去水印"
                        changeVipLogo(0)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Runs even when parsing failed, so a user with any cached response is still
                // marked logged in.
                idModify.text = getString(R.string.mine_default_tip3)
                loggedIn = true
            }
        } else {
            login(false)
        }
    }

    /**
     * 用缓存的用户信息显示界面
     */
    @SuppressLint("SetTextI18n")
    private fun setUserInfo() {
        // Same drawing as initUserInfo, but it reads the in-memory userInfo instead of the cached
        // JSON and falls back to a prompt when the username is null or empty.
        if (userInfo!!.data.username.isNullOrEmpty()) {
            tv_nike_name!!.text = "请设置昵称"
        } else {
            tv_nike_name!!.text = userInfo!!.data.username
        }
        tvPhone!!.text = userInfo!!.data.phone
        idModify.text = getString(R.string.mine_default_tip2)
        // A null avatar loads the default drawable directly, not a built URL.
        if (userInfo!!.data.avatar != null) {
            Glide.with(activity!!).load(ImageUtils.getImageUrl(userInfo!!.data.avatar))
                .placeholder(R.drawable.icon_default_avatar)
                .into(ivAvatar)
        } else {
            Glide.with(activity!!).load(R.drawable.icon_default_avatar)
                .into(ivAvatar)
        }
        if (userInfo!!.data.isIs_vip) {
            RxBus.post(WaterMarkEvent(false))
            val dueTime: String? = userInfo!!.data.due_time
            if (dueTime != null) {
                tv_vip_endtime!!.text = dueTime + "到期"
            }
            changeVipLogo(1)
        } else {
            RxBus.post(WaterMarkEvent(true))
            tv_vip_endtime!!.text = "去水印"
            changeVipLogo(0)
        }
        idModify.text = getString(R.string.mine_default_tip3)
        loggedIn = true
    }

    /**
     * 读取缓存的用户信息
     */
    private fun loadCachedUserInfo() {
        val respInfo = UserCache.getRespInfoStr()
        // Only JsonSyntaxException is caught; a parsed response is drawn through setUserInfo.
        if (respInfo.isNotEmpty()) {
            try {
                userInfo = Gson().fromJson(respInfo, UserInfoResp::class.java)
                if (userInfo != null) {
                    setUserInfo()
                }
            } catch (e: JsonSyntaxException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 设置会员图标
     *
     * @param i：1：显示VIP，0：没有VIP，-1：不显示
     */
    private fun changeVipLogo(i: Int) {
        // Values other than -1, 0 and 1 leave the logo unchanged.
        when (i) {
            -1 -> ivVipLogo.visibility = View.GONE
            0 -> {
                ivVipLogo.visibility = View.VISIBLE
                ivVipLogo.setImageResource(R.drawable.icon_v2_vip_non);
            }
            1 -> {
                ivVipLogo.visibility = View.VISIBLE
                ivVipLogo.setImageResource(R.drawable.icon_v2_vip);
            }
        }
    }

    override fun loadData() {
        super.loadData()
        // Shared listeners: jumpVip serves rlUpVip, and jumpService serves both the sell and
        // customer-service rows.
        val jumpVip = View.OnClickListener {
            //跳转到会员页
            val intent = Intent(activity, VipActivity::class.java)
            startActivity(intent)
        }

        val jumpService = View.OnClickListener {
            //跳转到服务页
            val intent = Intent(activity, ServiceActivity::class.java)
            startActivity(intent)
        }

        //邀请指码赚钱
        llInviteMakeMoney.setOnClickListener {
            // This row checks UserCache.isLogin(), while the material and profile rows check the
            // loggedIn field.
            if (UserCache.isLogin()) {
                val intent = Intent(activity, InviteMakeMoneyActivity::class.java)
                startActivity(intent)
            } else {
                val intent = Intent(activity, LoginActivity::class.java)
                startActivity(intent)
            }
        }

        rl_tutorial.setOnClickListener {
            val intent = Intent(activity, WebViewActivity::class.java)
            intent.putExtra("title", "使用指南")
            intent.putExtra("url", "https://app.example/other/guide/list")
            intent.putExtra("isHelp", true)
            // The extras give WebViewActivity its title, page and help flag; it is started through
            // activity?, so nothing happens while the fragment is detached.
            activity?.startActivity(intent)
        }

        //素材
        llMaterial.setOnClickListener {
            // Logged-out users go to LoginActivity instead of the material list.
            if (loggedIn) {
                startActivity(Intent(activity, MyMaterialActivity::class.java))
            } else {
                startActivity(Intent(activity, LoginActivity::class.java))
            }
        }

        //设置
        rl_settings.setOnClickListener {
            startActivity(Intent(activity, SettingsActivity::class.java))
        }

        //昵称点击事件
        tv_nike_name.setOnClickListener {
            if (loggedIn) {
                startActivity(Intent(activity, UserInfoActivity::class.java))
            } else {
                startActivity(Intent(activity, LoginActivity::class.java))

            }
        }
        //用户信息点击事件
        llUserInfo.setOnClickListener {
            // The nickname, user-info row and avatar all share this rule: user info when loggedIn,
            // login otherwise.
            if (loggedIn) {
                startActivity(Intent(activity, UserInfoActivity::class.java))
            } else {
                startActivity(Intent(activity, LoginActivity::class.java))

            }
        }
        //用户信息点击事件
        ivAvatar.setOnClickListener {
            if (loggedIn) {
                startActivity(Intent(activity, UserInfoActivity::class.java))
            } else {
                startActivity(Intent(activity, LoginActivity::class.java))

            }
        }
        //我要卖货
        rl_want_sell.setOnClickListener(jumpService)
        //联系客服
        rl_service.setOnClickListener(jumpService)
        //升级VIP
        rlUpVip.setOnClickListener(jumpVip)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Null-safe, so this is harmless if initViews never ran; each subscription is disposed
        // only if it is still live.
        loginSubscription?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }

        vipSubscription?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }

        userInfoSubscription?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
    }
}
