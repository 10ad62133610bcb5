/*
 * Hosts the main three-tab screen and runs the app-update check. initViews builds the bottom bar
 * with three fragments and asks the presenter for an update check. The presenter answers through
 * showUpdate, which sets up an AllenVersionChecker download with a custom dialog. Until any
 * response has been handled (updateChecked), each Wi-Fi or mobile network callback asks again.
 * Once a forced update is reported, forceUpdate makes every onResume ask again. Back sends the app
 * to the home screen instead of closing it.
 */
package com.cyvatia.xiniu.ui.activity

import android.content.Context
import android.content.Intent
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.allenliu.versionchecklib.v2.AllenVersionChecker
import com.allenliu.versionchecklib.v2.builder.DownloadBuilder
import com.allenliu.versionchecklib.v2.builder.UIData
import com.allenliu.versionchecklib.v2.callback.CustomVersionDialogListener
import com.allenliu.versionchecklib.v2.callback.ForceUpdateListener
import com.carlt.networklibs.NetType
import com.carlt.networklibs.NetworkManager
import com.carlt.networklibs.annotation.NetWork
import com.gyf.immersionbar.ImmersionBar
import com.cyvatia.xiniu.R
import com.cyvatia.xiniu.bean.UpdateResp
import com.cyvatia.xiniu.ui.base.BaseActivity
import com.cyvatia.xiniu.ui.fragment.MaterialFragment
import com.cyvatia.xiniu.ui.fragment.MineFragment
import com.cyvatia.xiniu.ui.fragment.ToolsFragment
import com.cyvatia.xiniu.ui.presenter.MainAtPresenter
import com.cyvatia.xiniu.ui.view.IMainAtView
import com.cyvatia.xiniu.util.DensityUtil
import com.cyvatia.xiniu.util.L
import com.cyvatia.xiniu.util.UIUtils
import com.cyvatia.xiniu.wight.BaseDialog
import com.cyvatia.xiniu.wight.bottom.BottomTabBar
import kotlinx.android.synthetic.main.app_v2_activity_main.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The presenter made in createPresenter calls back into this view through showUpdate and
 * showMessage.
 */
class MainActivityV2 : BaseActivity<IMainAtView, MainAtPresenter>(), IMainAtView {

    /**
     * Set by showUpdate on any response, even one with no data; after that, network callbacks stop
     * requesting checks.
     */
    var updateChecked = false
    /**
     * Each showUpdate call replaces this with a new builder.
     */
    private var downloadBuilder: DownloadBuilder? = null
    /**
     * Becomes true when the library reports a forced update and is_update is 1; nothing here
     * clears it, so onResume keeps re-checking.
     */
    var forceUpdate = false
    /**
     * Called from onNetworkChanged for Wi-Fi and mobile connections; it skips the request once a
     * response has been handled.
     */
    private fun refreshWhenOnline() {
        if (!updateChecked) {
            presenter.checkUpdate()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.app_v2_activity_main
    }
    override fun isBackEnabled(): Boolean {
        return true
    }

    override fun initPrepare() {
        super.initPrepare()
        ImmersionBar.with(this)
            .statusBarColor(R.color.white)
            .navigationBarColor(R.color.main_bottom_bg)
            .statusBarDarkFont(true)
            .navigationBarDarkIcon(true)
            .init()
        // Registers this activity for @NetWork callbacks. It is paired with
        // NetworkManager.getInstance().unRegisterObserver(this) in onDestroy.
        NetworkManager.getInstance().registerObserver(this)
    }

    override fun initViews() {
        super.initViews()
        // Tabs are added in the order tools, material, mine, so setCurrentTab(0) opens
        // ToolsFragment; the image sizes and padding are converted from dp to pixels for the
        // current density.
        bottom_bar.init(supportFragmentManager)
            .setImgSize(DensityUtil.dip2px(this, 20f).toFloat(), DensityUtil.dip2px(this, 20f).toFloat())
            .setFontSize(10f)
            .setTabPadding(
                DensityUtil.dip2px(this, 7f),
                DensityUtil.dip2px(this, 3.5f),
                DensityUtil.dip2px(this, 7f)
            )
            .setChangeColor(
                ContextCompat.getColor(this, R.color.tab_check),
                ContextCompat.getColor(this, R.color.tab_normal)
            )
            .addTabItem(
                "工具",
                R.drawable.icon_tool_sel,
                R.drawable.icon_tool_normal,
                ToolsFragment::class.java
            )
            .addTabItem(
                "素材",
                R.drawable.icon_v2_circle3,
                R.drawable.icon_v2_circle4,
                MaterialFragment::class.java
            )
            .addTabItem("我的", R.drawable.icon_mine_sel, R.drawable.icon_mine_normal, MineFragment::class.java)
            .setTabBarBackgroundColor(ContextCompat.getColor(this, R.color.white))
            .isShowDivider(true)
            .setCurrentTab(0)
            .setOnTabChangeListener(object : BottomTabBar.OnTabChangeListener {
                // Left empty, so a tab change triggers nothing in this activity.
                override fun onTabChanged(
                    position: Int, title: String?,
                    imageView: View?
                ) {

                }
            })

        // Check for updates shortly after the view is set up
        GlobalScope.launch(Dispatchers.Main) {
            // Runs on the main thread 80 ms later and does not look at updateChecked, so it fires
            // even if a network callback has already asked.
            delay(80)
            presenter.checkUpdate()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        NetworkManager.getInstance().unRegisterObserver(this)
    }

    override fun onResume() {
        super.onResume()
        // After a forced update has been reported, every return to this screen asks again, so the
        // dialog can reappear after the user leaves and comes back.
        if (forceUpdate){
            presenter.checkUpdate()
        }
    }

    override fun createPresenter(): MainAtPresenter {
        return MainAtPresenter(this)
    }


    /**
     * Messages from the presenter are ignored.
     */
    override fun showMessage(msg: String?) {

    }


    override fun onBackPressedSupport() {
        // Starts the launcher's home intent instead of finishing, so pressing back moves the app
        // to the background and this activity is not finished.
        val intent = Intent(Intent.ACTION_MAIN)
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addCategory(Intent.CATEGORY_HOME)
        startActivity(intent)
    }

    override fun showUpdate(updateResp: UpdateResp?) {
        // Marked before the null checks, so an empty reply also ends the retries triggered by
        // network changes.
        updateChecked = true

        val data = updateResp?.data
        if (data == null) {
            return
        }
        // A value of 3 ends here with no dialog; 1 marks a forced update and any other value an
        // optional one.
        if (data.is_update == 3) {
            return
        }
        val uiData = buildUiData(updateResp)
        downloadBuilder = AllenVersionChecker
            .getInstance()
            .downloadOnly(uiData)
        // The APK goes into this app's external files directory, under XINIU/versionPath/.
        downloadBuilder?.setDownloadAPKPath(getExternalFilesDir(null).toString()+"/XINIU/versionPath/")
        // Passes the force flag, so a forced dialog hides its close icon and cannot be dismissed.
        downloadBuilder?.setCustomVersionDialogListener(createCustomDialogTwo(data.is_update == 1))
        // Only is_update 1 sets forceUpdate; for optional updates this callback changes nothing.
        downloadBuilder?.setForceUpdateListener(object :ForceUpdateListener{
            override fun onShouldForceUpdate() {
                if (data.is_update == 1) {
                    forceUpdate = true
                }
            }
        })
        // Starts the check-and-download flow with the settings above, using this activity as the
        // context.
        downloadBuilder?.executeMission(this)
    }

    private fun buildUiData(resp: UpdateResp?): UIData {
        val uiData = UIData.create()
        uiData.setTitle(getString(R.string.update_title))
        // A null response or missing data leaves url and info null, and they are passed to UIData
        // as they are.
        var url: String? = null
        if (resp != null) {
            url = resp.data?.url
        }
        uiData.setDownloadUrl(url)
        var info: String? = null
        if (resp != null) {
            info = resp.data?.info
        }
        // Turn escaped line breaks from the server into real ones
        uiData.setContent(info?.replace("\\n", "\n")?.replace("\\r", "\r")?.replace("\\r\\n", "\r\n"))

        return uiData
    }
    /**
     * Returns a listener that supplies BaseDialog in place of the library's default dialog;
     * isForce is captured for every dialog it builds.
     */
    private fun createCustomDialogTwo(isForce: Boolean): CustomVersionDialogListener {
        return object : CustomVersionDialogListener {
            override fun getCustomVersionDialog(context: Context?, versionBundle: UIData): BaseDialog {
                val baseDialog = BaseDialog(
                    context,
                    R.style.BaseDialog,
                    R.layout.custom_dialog_two_layout
                )
                val window = baseDialog.window
                val attr: WindowManager.LayoutParams? = window?.attributes
                attr?.let {
                    // The dialog takes 80% of the screen width, so a 1080 px screen gives 864 px.
                    it.width = (UIUtils.getScreenWidth() * 0.8f).toInt()
                    baseDialog.window?.attributes = it
                }

                val textView =
                    baseDialog.findViewById<TextView>(R.id.tv_msg)
                val ivClose =
                    baseDialog.findViewById<ImageView>(R.id.ivClose)
                // For forced updates the close icon is hidden, and the two calls below get false,
                // so neither back nor a tap outside can dismiss it.
                if (isForce){
                    ivClose.visibility = View.GONE
                }
                ivClose.setOnClickListener {
                    if (!isForce){
                        // Cancels the library's pending tasks for an optional update; for a forced
                        // one the icon is hidden, so this branch is never reached.
                        AllenVersionChecker.getInstance().cancelAllMission()
                    }
                }
                // Lets long release notes scroll inside the text view.
                textView.movementMethod = ScrollingMovementMethod.getInstance()
                textView.text = versionBundle.content
                baseDialog.setCanceledOnTouchOutside(!isForce)
                baseDialog.setCancelable(!isForce)
                return baseDialog
            }
        }
    }

    @NetWork(netType = NetType.AUTO)
    fun onNetworkChanged(type: NetType?) {
        // Wi-Fi and both mobile types count as online and may trigger a check; no network only
        // logs, and other types do nothing.
        when (type) {
            NetType.WIFI -> {
                L.log("WIFI")
                refreshWhenOnline()
            }
            NetType.CMNET, NetType.CMWAP -> {
                L.log("4G")
                refreshWhenOnline()
            }
            NetType.NONE -> L.log("无网络")
            else -> {}
        }
    }
}
