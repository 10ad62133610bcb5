/*
 * Wraps the Umeng social SDK for third-party authorization and web-page sharing. authorize sets a
 * config that requires authorization when user info is fetched, then requests the platform's user
 * info. CustomUMAuthListener forwards the outcome to an IUMengAuthCallback. doShare shares a UMWeb
 * to one platform, and on success runs the optional listener, shows a toast and posts a
 * ShareResultEvent.
 */
package com.cyvatia.xiniu.util

import android.app.Activity
import android.graphics.Bitmap
import android.view.View
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareConfig
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.cyvatia.xiniu.R
import com.cyvatia.xiniu.rx.RxBus
import com.cyvatia.xiniu.rx.event.ShareResultEvent

object UmengManager {
    /**
     * 授权
     */
    fun authorize(mActivity: Activity,share_media: SHARE_MEDIA,callback: IUMengAuthCallback) {
        // If QQ or WeChat is requested but not installed, it returns at once and the callback is
        // never called; other platforms skip this check.
        if (share_media === SHARE_MEDIA.QQ && !UMShareAPI.get(mActivity).isInstall(mActivity, SHARE_MEDIA.QQ)) {
            return
        }
        if (share_media === SHARE_MEDIA.WEIXIN && !UMShareAPI.get(mActivity).isInstall(mActivity, SHARE_MEDIA.WEIXIN)) {
            return
        }
        val config = UMShareConfig()
        // The config is set on the shared UMShareAPI before getPlatformInfo, so this request uses
        // it.
        config.isNeedAuthOnGetUserInfo(true)
        UMShareAPI.get(mActivity).setShareConfig(config)
        UMShareAPI.get(mActivity).getPlatformInfo(mActivity, share_media, CustomUMAuthListener(callback))
    }

    /**
     * 分享网页
     */
    fun doShare(mActivity: Activity, share_media: SHARE_MEDIA, title: String?, descript: String?, url: String?, bitmap: Bitmap?,listener: View.OnClickListener? = null) {
        val shareAction = ShareAction(mActivity)
            .setPlatform(share_media)
            .setCallback(object : UMShareListener {
                override fun onStart(share_media: SHARE_MEDIA) {}
                // The listener gets a null view, so its onClick must not rely on that argument.
                override fun onResult(share_media: SHARE_MEDIA) {
                    //分享成功后的回调
                    listener?.onClick(null)

                    UIUtils.showToast("分享成功")
                    RxBus.post(ShareResultEvent(0))
                }

                // A failure only shows a toast: no event is posted and the listener isn't called.
                override fun onError(share_media: SHARE_MEDIA, throwable: Throwable) {
                    UIUtils.showToast("分享失败")
                }

                override fun onCancel(share_media: SHARE_MEDIA) {}
            })
        val web = UMWeb(url)
        web.setTitle(title)
        web.setDescription(descript)
        // Without a bitmap, the launcher icon is used as the thumbnail.
        web.setThumb(
            if (bitmap == null) UMImage(
                mActivity,
                R.mipmap.ic_launcher
            ) else UMImage(mActivity, bitmap)
        )
        shareAction.withMedia(web)
        shareAction.share()

    }

    /**
     * Forwards SDK auth results to the callback and does nothing when it is null.
     */
    class CustomUMAuthListener(private val callback: IUMengAuthCallback?) : UMAuthListener {
        override fun onStart(share_media: SHARE_MEDIA) {}
        override fun onComplete(share_media: SHARE_MEDIA,i: Int,map: Map<String, String>) {
            if (callback != null) {
                callback.onComplete(map)
            }
        }

        override fun onError(share_media: SHARE_MEDIA,i: Int,throwable: Throwable) {
            if (callback != null) {
                // Every SDK error is reported with the fixed code -10001 and the throwable's
                // message.
                callback.onError(-10001, throwable.message!!)
            }
        }

        override fun onCancel(share_media: SHARE_MEDIA,i: Int) {
            if (callback != null) {
                callback.onCancel()
            }
        }
    }

    interface OnShareSuccess{
        fun onSuccess()
    }

    /**
     * onComplete receives the platform's user info map.
     */
    interface IUMengAuthCallback {
        fun onCancel()

        fun onError(code: Int, message: String)

        fun onComplete(data: Map<String, String>)
    }
}
