/*
 * Receives WeChat Pay results. onCreate creates the SDK handle and passes it each incoming intent,
 * including intents delivered to an existing instance through onNewIntent. The SDK then calls back
 * onResp. Every path through onResp ends by finishing the activity.
 */
package com.cyvatia.xiniu.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.cyvatia.xiniu.rx.RxBus
import com.cyvatia.xiniu.rx.event.UserLogInOrOutEvent
import com.cyvatia.xiniu.rx.event.VipEvent
import com.cyvatia.xiniu.util.UIUtils

/**
 * 微信支付回调，在包名下的wxapi中创建
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {
    private var wxApi: IWXAPI? = null

    companion object {
        const val TAG = "MicroMsg.SDKSample.WXPayEntryActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID")
        wxApi?.handleIntent(intent,this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so getIntent returns the latest delivery rather than the
        // intent that started the activity.
        setIntent(intent)
        wxApi?.handleIntent(intent,this)
    }

    override fun onReq(baseReq: BaseReq) {

    }

    override fun onResp(baseResp: BaseResp) {
        // Responses of any other type close the activity without showing anything.
        if (baseResp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            when (baseResp.errCode) {
                // errCode 0 is treated as success. After the toast, a login event carrying true
                // and a VipEvent are posted on RxBus.
                0-> {
                    UIUtils.showToast("支付成功")
                    RxBus.post(UserLogInOrOutEvent(true))
                    RxBus.post(VipEvent())
                    finish()
                }
                -2-> {
                    Toast.makeText(this, "您已取消付款!", Toast.LENGTH_SHORT).show()
                    finish()
                }
                else -> {
                    Toast.makeText(this, "参数错误", Toast.LENGTH_SHORT).show()
                    finish()
                }
            }
        } else {
            finish()
        }
    }
}
