/*
 * Shows the user's invite earnings and lets them share their invite link. initViews loads the
 * invite data with the cached token through Biz.getInviteData. On success, the invite code and URL
 * are saved in UserCache and the balance, earnings, withdrawn amount and invite counts are written
 * into the views. The share button opens a bottom sheet whose two entries call shareByType.
 * Sharing needs a token and the invite URL cached by that earlier load before UmengManager.doShare
 * is called. The other buttons open the withdraw, invite-list and invite-code screens.
 */
package com.cyvatia.xiniu.ui.activity

import android.app.Dialog
import android.content.Intent
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView

import com.gyf.immersionbar.ImmersionBar
import com.umeng.socialize.bean.SHARE_MEDIA
import com.cyvatia.xiniu.R
import com.cyvatia.xiniu.api.Biz
import com.cyvatia.xiniu.bean.InviteInfoResp
import com.cyvatia.xiniu.model.cache.UserCache
import com.cyvatia.xiniu.net.CommonObserver
import com.cyvatia.xiniu.net.GsonUtil
import com.cyvatia.xiniu.ui.base.BaseActivity
import com.cyvatia.xiniu.ui.presenter.InviteMakeMoneyAtPresenter
import com.cyvatia.xiniu.ui.view.IInviteMakeMoneyAtView
import com.cyvatia.xiniu.util.L
import com.cyvatia.xiniu.util.UmengManager
import com.zhy.autolayout.AutoLinearLayout

import kotlinx.android.synthetic.main.activity_invite.*

import java.util.Objects

class InviteMakeMoneyActivity : BaseActivity<IInviteMakeMoneyAtView, InviteMakeMoneyAtPresenter>() , IInviteMakeMoneyAtView {

    /**
     * The share sheet that is currently built, or null. Each showShareDialog call replaces it with
     * a new dialog, and onPause dismisses and clears it.
     */
    var shareDialog: Dialog? = null

    override fun initPrepare() {
        super.initPrepare()
        ImmersionBar.with(this).statusBarColor(R.color.white).navigationBarColor(
                R.color.main_bottom_bg).statusBarDarkFont(true).navigationBarDarkIcon(true).init()
    }

    override fun initData() {
        super.initData()

        iv_back.setOnClickListener({
            finish()
        })

        tvWithdraw.setOnClickListener({
            startActivity(Intent(this, WithdrawActivity::class.java))
        })

        btnToolbarSend.setOnClickListener({
            startActivity(Intent(this, MyInviteActivity::class.java))
        })

        tv_invite_share.setOnClickListener({
            showShareDialog()
        })

        ivInviteCode.setOnClickListener({
            startActivity(Intent(this, InviteCodeActivity::class.java))
        })

    }

    override fun initViews() {
        super.initViews()

        //加载邀请信息
        val token = UserCache.getToken()
        // This load is what caches the invite URL, and shareByType will not share until that URL
        // is present.
        loadInviteInfo(token)
    }


    override fun onPause() {
        super.onPause()
        // Dismissing on pause keeps the sheet from staying up behind another screen, such as a
        // share target. Clearing the field means the next tap builds a fresh dialog.
        if (shareDialog != null) {
            shareDialog!!.dismiss()
            shareDialog = null
        }
    }

    override fun createPresenter(): InviteMakeMoneyAtPresenter {
        return InviteMakeMoneyAtPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_invite
    }

    /**
     * Inflates dialog_share into a new dialog each time. Each share entry shares and then
     * dismisses the dialog. The window is stretched to full width and placed at the bottom before
     * it is shown.
     */
    private fun showShareDialog() {
        shareDialog = Dialog(this, R.style.ActionSheetDialogStyle)
        //填充布局
        val inflater = LayoutInflater.from(this)
        val v = inflater.inflate(R.layout.dialog_share, null)
        // The click lambdas and the null check use this stable local reference, because the
        // shareDialog field can be reset to null by onPause.
        val dialog = shareDialog
        if (dialog != null) {
            dialog.setContentView(v)
            //取消按钮
            val tvCancel = dialog.findViewById<TextView>(R.id.tv_cancel)
            //分享微信
            val shareWxLayout = dialog.findViewById<AutoLinearLayout>(R.id.ll_share_wx)
            //分享朋友圈
            val shareCircleLayout = dialog.findViewById<AutoLinearLayout>(R.id.ll_share_circle)

            tvCancel.setOnClickListener({
                dialog.dismiss()
            })
            shareWxLayout.setOnClickListener({
                shareByType(0)//代表微信
                //分享后关闭对话框
                dialog.dismiss()
            })
            shareCircleLayout.setOnClickListener({
                shareByType(1)//代表朋友圈
                dialog.dismiss()
            })
            //获取对话框所在的窗体
            val dialogWindow = dialog.window
            // If the dialog has no window, the width and gravity changes are skipped and the
            // dialog shows with its style's default layout.
            var lp: WindowManager.LayoutParams? = null
            if (dialogWindow != null) {
                lp = dialogWindow.attributes
            }
            if (lp != null) {
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT   //宽度
            }
            //将属性设置给窗体
            if (dialogWindow != null) {
                dialogWindow.attributes = lp
            }

            if (dialogWindow != null) {
                dialogWindow.setGravity(Gravity.BOTTOM)//显示在底部
            }
            dialog.show()//显示对话框
        }
    }

    /**
     * type is 0 for WeChat and 1 for Moments. Any other value does nothing.
     */
    private fun shareByType(type: Int) {

        // Without a login token, the user is sent to LoginActivity. With a token but no cached
        // invite URL, for example before loadInviteInfo has succeeded, the method returns
        // silently.
        val token = UserCache.getToken()
        if (token.isNotEmpty()) {//有登录
            val inviteUrl = UserCache.getInviteUrl()
            if (inviteUrl.isNullOrEmpty()) {
                return
            }
            if (type == 0) {//分享微信
                shareToWeixin()
            } else if (type == 1) {//分享朋友圈
                shareToWeixinCircle()
            }
        } else {
            startActivity(Intent(this, LoginActivity::class.java))
        }
    }


    private fun shareToWeixin() {
        // The title and message come from string resources and the link comes from UserCache. A
        // null and an empty click listener fill the remaining doShare arguments.
        UmengManager.doShare(this, SHARE_MEDIA.WEIXIN,
                resources.getString(R.string.invite_title)
                , resources.getString(R.string.invite_msg)
                , UserCache.getInviteUrl(),
                null,
                View.OnClickListener { })
    }

    /**
     * Matches shareToWeixin except that the target is SHARE_MEDIA.WEIXIN_CIRCLE.
     */
    private fun shareToWeixinCircle() {
        UmengManager.doShare(this, SHARE_MEDIA.WEIXIN_CIRCLE,
                resources.getString(R.string.invite_title)
                , resources.getString(R.string.invite_msg)
                , UserCache.getInviteUrl(),

                null,
                View.OnClickListener { })
    }


    /**
     * Parses the raw success string with the shared Gson instance. Values are cached and shown
     * only when isSuccess is true and data is non-null; otherwise the views keep their layout
     * values.
     */
    private fun loadInviteInfo(token: String) {
        val api = Biz()

        api.getInviteData(token, object : CommonObserver() {
            override fun onSuccess(retString: String) {
                L.log(retString)
                //填充页面
                var response: InviteInfoResp? = null

                // requireNonNull throws if GsonUtil.gson is null. Gson's fromJson returns null for
                // empty input, and the null check below covers that case.
                response = Objects.requireNonNull(GsonUtil.gson)
                        ?.fromJson(retString, InviteInfoResp::class.java)


                if (response != null) {
                    val success = response.isSuccess
                    if (success && response.data != null) {
                        UserCache.saveInviteCode(response.data.invitation_code)
                        UserCache.saveInviteUrl(response.data.invitation_url)

                        //账户总额
                        tvBalance.text = response.data.balance
                        //累计收益
                        tvCumulativeIncome.text = response.data.earnings
                        //已提现
                        tvWithdrawAmount.text = response.data.withdrawal_amount
                        //邀请总人数
                        tvInviteTotalNum.text = response.data.invited_users.toString()
                        //邀请VIP数量
                        tvInviteVipsNum.text = response.data.invited_vip_users.toString()
                    }
                }
            }

            // Failures are ignored: no message is shown, and the cached code and URL keep whatever
            // values they had before.
            override fun onFailure(status: String, msg: String) {
            }
        })

    }

}
