/*
 * Shows a web page inside an activity, with a toolbar back button, a progress bar and a share
 * button. initPrepare reads title, url and isHelp from the launching intent. initViews then
 * creates the WebView after a short delay, configures it through setupWebView, and loads either
 * url or, when isHelp is set, a guide URL fetched by loadGuideUrl. Back navigation walks the
 * WebView history before closing the screen. The share sheet routes through shareByType, which
 * sends logged-out users to login and fetches the invite link before sharing when it isn't cached.
 */
package com.cyvatia.xiniu.ui.activity

import android.app.Dialog
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.TextView

import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.umeng.socialize.bean.SHARE_MEDIA
import com.cyvatia.xiniu.R
import com.cyvatia.xiniu.api.Biz
import com.cyvatia.xiniu.bean.InviteInfoResp
import com.cyvatia.xiniu.bean.MoreDataResp
import com.cyvatia.xiniu.model.cache.UserCache
import com.cyvatia.xiniu.net.CommonObserver
import com.cyvatia.xiniu.net.GsonUtil
import com.cyvatia.xiniu.ui.base.BaseActivity
import com.cyvatia.xiniu.ui.presenter.CommonAtPresenter
import com.cyvatia.xiniu.ui.view.ICommonAtView
import com.cyvatia.xiniu.util.L
import com.cyvatia.xiniu.util.UIUtils
import com.cyvatia.xiniu.util.UmengManager
import com.zhy.autolayout.AutoLinearLayout

import kotlinx.android.synthetic.main.activity_webview.*

class WebViewActivity : BaseActivity<ICommonAtView, CommonAtPresenter>(), ICommonAtView {


    // Filled from intent extras in initPrepare; it stays an empty string when the extra is absent.
    private var title: String = ""
    private var url: String = ""
    // When true, the page shown is the server-supplied guide URL and sharing uses the cached
    // invite URL instead of url.
    private var isHelp : Boolean = false

    // Stays null until the delayed block in initViews runs, so code that can run earlier uses safe
    // calls.
    private var webView: WebView? = null

    // Kept so onPause can dismiss it; each showShareDialog call replaces it with a new dialog.
    var shareDialog : Dialog? = null
    // Runs the delayed WebView creation; onDestroy clears its queue so that block can't run after
    // the activity is gone.
    private val handler = Handler()

    private val webClient = object: WebViewClient() {

        // Returning false lets the WebView load every link itself, so navigation stays inside this
        // activity.
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            return false
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            webProgress.hide()
        }
    }

    private val webChromeClient = object: WebChromeClient() {
        // The WebView reports progress from 0 to 100, which drives the bar until onPageFinished
        // hides it.
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            webProgress.setProgress(newProgress);
        }
    }


    override fun createPresenter(): CommonAtPresenter {
        return CommonAtPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_webview
    }

    override fun initPrepare() {
        super.initPrepare()

        ImmersionBar.with(this)
            .statusBarColor(R.color.white)
            .navigationBarColor(R.color.main_bottom_bg)
            .statusBarDarkFont(true)
            .navigationBarDarkIcon(true)
            .init()

        // Concatenating with "" turns the platform String? into a non-null String; a missing extra
        // yields an empty string.
        title = if(intent.getStringExtra("title") != null) "" + intent.getStringExtra("title") else ""
        url = if(intent.getStringExtra("url") != null) "" + intent.getStringExtra("url") else ""
        isHelp = intent.getBooleanExtra("isHelp", false)
    }

    override fun initData() {
        super.initData()

        // Steps back through the WebView history when possible, otherwise closes the screen;
        // before the WebView exists it simply finishes.
        ivToolbarNavigation.setOnClickListener {
            webView?.let {
                if (it.canGoBack()) {
                    it.goBack()
                    return@setOnClickListener
                }
            }
            finish()
        }
    }



    override fun initViews() {
        super.initViews()

        ibToolbarMore.visibility = View.GONE
        tvTitle.text = title

        webProgress.setColor("#00FA9A");

        // WebView 延迟创建后加入容器
        handler.postDelayed({

            // Built in code rather than inflated, 80 ms after initViews posts this block; until
            // then webView is null.
            webView = WebView(this)
            webView?.let {
                it.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            }
            flContainer.addView(webView)
            setupWebView(webView!!)


            // Both branches show the share button with the same icon and differ only in how the
            // page URL is chosen.
            if (isHelp) {
                ibToolbarMore.visibility = View.VISIBLE
                ibToolbarMore.setImageResource(R.drawable.icon_v2_wx_share)
                loadGuideUrl()
            } else {
                ibToolbarMore.visibility = View.VISIBLE
                ibToolbarMore.setImageResource(R.drawable.icon_v2_wx_share)

                webView!!.loadUrl(url)
                webProgress.show()

            }
        }, 80)

        // Set immediately, so the share sheet can open before the WebView has been created.
        ibToolbarMore.setOnClickListener { v ->
            showShareDialog()
        }
    }

    private fun setupWebView(webView: WebView) {

        val webSettings = webView.settings
        webSettings.javaScriptEnabled = true
        //允许WebView使用JS打开窗口
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        //不允许WebView访问本地文件资源
        webSettings.allowFileAccess = false
        // Pages loaded from file URLs can't read other files or cross-origin content.
        webSettings.allowFileAccessFromFileURLs = false
        webSettings.allowUniversalAccessFromFileURLs = false
        webSettings.setSupportZoom(true)

        webSettings.javaScriptCanOpenWindowsAutomatically = true

        // 不使用缓存
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        // DOM storage lets pages keep localStorage even though the HTTP cache is bypassed.
        webSettings.domStorageEnabled = true

        // 开启 database storage API 功能
        webSettings.databaseEnabled = true

        webView.webViewClient = webClient
        webView.webChromeClient = webChromeClient


        // Wide viewport with overview mode lays the page out at its declared viewport width and
        // zooms out to fit the screen.
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        // This later call overrides the earlier setSupportZoom(true), so zoom ends up disabled.
        webSettings.setSupportZoom(false)
        webSettings.builtInZoomControls = false //设置内置的缩放控件
        webSettings.displayZoomControls = false

        webSettings.blockNetworkImage = false
        // 设置 Webview 中 Mixed Content
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW;
        }

    }

    override fun onPause() {
        super.onPause()
        // Dropping the reference as well as dismissing keeps onPause from touching the same dialog
        // twice.
        shareDialog?.let {
            it.dismiss()
            shareDialog = null
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the posted callbacks first stops the delayed block from adding a WebView to a
        // destroyed activity.
        handler.removeCallbacksAndMessages(null)
        webView?.destroy()

    }

    override fun onBackPressedSupport() {
        webView?.let {
            if (it.canGoBack()) {
                it.goBack()
                return
            }
        }
        super.onBackPressedSupport()
    }


    // Loads guide_url only on a parsed, successful response. A null parse, an unsuccessful
    // response or a request failure all fall back to url from the intent. Each path shows the
    // progress bar, which onPageFinished hides again.
    private fun loadGuideUrl() {

        Biz().getMoreData(object : CommonObserver() {

            override fun onSuccess(retString: String) {
                val resp = Gson().fromJson(retString, MoreDataResp::class.java)

                resp?.let {
                    if (resp.isSuccess()) {

                        // The non-null assertion holds because this runs only from the delayed
                        // block after the WebView is created.
                        webView!!.loadUrl(resp.data.guide_url)

                        webProgress.show()

                        return
                    }
                }

                webView!!.loadUrl(url)
                webProgress.show()
            }

            override fun onFailure(status: String, msg: String) {
                webView!!.loadUrl(url)
                webProgress.show()
            }
        })

    }


    // Each call inflates a fresh dialog_share sheet, wires cancel and the two share rows, and
    // shows it full width at the bottom.
    private fun showShareDialog() {
        shareDialog = Dialog(this, R.style.ActionSheetDialogStyle)

        val inflater = LayoutInflater.from(this)

        var lp: WindowManager.LayoutParams? = null

        val view = inflater.inflate(R.layout.dialog_share, null)

        shareDialog?.let { dialog ->
            dialog.setContentView(view)

            val tvCancel = dialog.findViewById<TextView>(R.id.tv_cancel)
            val llShareToWx = dialog.findViewById<AutoLinearLayout>(R.id.ll_share_wx)
            val llShareToCircle = dialog.findViewById<AutoLinearLayout>(R.id.ll_share_circle)

            tvCancel.setOnClickListener {
                dialog.dismiss()
            }

            llShareToWx.setOnClickListener {
                // Type 0 becomes SHARE_MEDIA.WEIXIN and type 1 becomes WEIXIN_CIRCLE via
                // shareByType.
                shareByType(0)
                dialog.dismiss()
            }

            llShareToCircle.setOnClickListener {
                shareByType(1)
                dialog.dismiss()
            }

            val window = dialog.getWindow()
            if (window != null) {
                // The attributes are edited and then reassigned so the new width actually applies
                // to the window.
                lp = window.attributes
            }
            if (lp != null) {
                lp!!.width = WindowManager.LayoutParams.MATCH_PARENT
            }
            if (null != window) {
                window.attributes = lp
            }
            if (null != window) {
                window.setGravity(Gravity.BOTTOM)
            }
            dialog.show()

        }
    }

    // An empty token opens LoginActivity and shares nothing. With a token but no cached invite
    // URL, requestInviteInfo fetches the URL first; otherwise sharing starts at once. Types other
    // than 0 and 1 do nothing.
    private fun shareByType(type: Int) {
        val token = UserCache.getToken()
        if (token.length > 0) {
            val inviteUrl = UserCache.getInviteUrl()
            if (inviteUrl == null || inviteUrl.length == 0) {
                requestInviteInfo(token, type)

            } else {
                if (type == 0) {
                    doWxShare()
                } else if (type == 1) {
                    doCircleShare()
                }
            }
        } else {
            val intent = Intent(this, LoginActivity::class.java)

            startActivity(intent)
        }

    }

    private fun doWxShare() {
        // Shadows the field: help pages share the cached invite URL, and other pages share their
        // own url.
        var url = url
        if (isHelp) {
            url = UserCache.getInviteUrl()
        }
        UmengManager.doShare(
            this, SHARE_MEDIA.WEIXIN,
            resources.getString(R.string.invite_title),
            resources.getString(R.string.invite_msg),
            url,
            null, View.OnClickListener { }
        )
    }

    private fun doCircleShare() {
        var url = url
        if (isHelp) {
            url = UserCache.getInviteUrl()
        }
        UmengManager.doShare(
            this, SHARE_MEDIA.WEIXIN_CIRCLE,
            resources.getString(R.string.invite_title),
            resources.getString(R.string.invite_msg),
            url,
            null, View.OnClickListener { }
        )
    }

    // On success with data, it caches the invite code and URL so later shares skip this request,
    // then runs the chosen share. An unsuccessful response shares nothing. A failure shows the
    // server message as a toast.
    private fun requestInviteInfo(token: String, type: Int) {
        Biz().getInviteData(token, object: CommonObserver() {

            override fun onSuccess(retString: String) {

                L.log(retString)

                // If GsonUtil.gson is null, resp is null and the let block is skipped.
                var resp = GsonUtil.gson?.fromJson(retString, InviteInfoResp::class.java)

                resp?.let {
                    if (resp.isSuccess() && resp.data != null) {

                        UserCache.saveInviteCode(resp.data.invitation_code)
                        UserCache.saveInviteUrl(resp.data.invitation_url)

                        if (type == 0) {
                            doWxShare()
                        } else if (type == 1) {
                            doCircleShare()
                        }
                    }
                }

            }

            override fun onFailure(status: String, msg: String) {
                UIUtils.showToast(msg)
            }
        })
    }

    // 将 HTML 片段包装为适配屏幕宽度的完整页面
    private fun getHtmlData(bodyHTML: String): String {
        // The viewport meta sets device width with scaling off, and the style caps images at 100%
        // width so they fit the screen.
        return "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;}</style></head><body>" +
                bodyHTML + "</body></html>"
    }

}
