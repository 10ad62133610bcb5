/*
 * Backs a material-list screen hosted by MainActivityV2. It loads pages of material, toggles
 * whether an item is collected, and saves an item's pictures to the album after storage
 * permissions are handled. Network calls go through Biz with a CommonObserver whose callbacks
 * parse the JSON reply with GsonUtil and pass the outcome to the attached view through getView().
 * Saving is routed by hand through PermissionAspect: saveWithPermission builds a join point from
 * the static part created when the companion loads and wraps the real work in AjcClosure1, whose
 * run reaches saveMaterial. The annotated denial handlers log the refusal, and for never-ask
 * denials they send the user towards settings.
 */
package com.cyvatia.xiniu.ui.presenter

import android.content.Intent
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import cn.com.superLei.aoparms.annotation.Permission
import cn.com.superLei.aoparms.annotation.PermissionDenied
import cn.com.superLei.aoparms.annotation.PermissionNoAskDenied
import cn.com.superLei.aoparms.aspect.PermissionAspect
import cn.com.superLei.aoparms.common.permission.AopPermissionUtils

import com.cyvatia.xiniu.api.Biz
import com.cyvatia.xiniu.bean.MaterialCollectResp
import com.cyvatia.xiniu.bean.MaterialListResp
import com.cyvatia.xiniu.model.cache.UserCache
import com.cyvatia.xiniu.net.CommonObserver
import com.cyvatia.xiniu.net.GsonUtil
import com.cyvatia.xiniu.ui.activity.LoginActivity
import com.cyvatia.xiniu.ui.activity.MainActivityV2
import com.cyvatia.xiniu.ui.base.BasePresenter
import com.cyvatia.xiniu.ui.view.MaterialItemAtView
import com.cyvatia.xiniu.util.L
import com.cyvatia.xiniu.util.UIUtils
import com.cyvatia.xiniu.viewmodel.LoadState
import com.cyvatia.xiniu.viewmodel.SavePicModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure
import org.aspectj.runtime.reflect.Factory

class MaterialItemAtPresenter(context: MainActivityV2?) :
    BasePresenter<MaterialItemAtView>(context) {

    companion object {

        /**
         * Static description of the permission method's execution. initJoinPoints builds it once,
         * and every saveWithPermission call shares it.
         */
        @JvmField
        var permissionJoinPoint: JoinPoint.StaticPart? = null
        /**
         * Cached Permission annotation. It is read by reflection on the first saveWithPermission
         * call and reused on later calls.
         */
        @JvmField
        var permissionAnnotation: Annotation? = null

        /**
         * Runs once when the companion is first loaded, so the join point exists before any call
         * to saveWithPermission.
         */
        init {
            initJoinPoints()
        }

        @JvmStatic
        fun initJoinPoints() {
            // The file name and declaring class passed here identify where the join point is
            // located.
            val factory = Factory("MaterialItemAtPresenter.kt", MaterialItemAtPresenter::class.java)
            // The parameter type list and names must stay in the same order as the argument array
            // built in saveWithPermission, or the aspect sees mismatched arguments.
            permissionJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("11", "permission", "com.cyvatia.xiniu.ui.presenter.MaterialItemAtPresenter", "java.lang.String:java.util.List:android.view.View", "content:pic:view", "", "void"), 0)
        }

        @JvmStatic
        fun onPermissionGranted(self: MaterialItemAtPresenter, content: String, pic: List<String>, view: View, joinPoint: JoinPoint) {
            L.log("permission: 权限已打开")
            self.saveMaterial(content, pic, view)
        }
    }

    // Closure the permission aspect proceeds with once the permissions are granted
    class AjcClosure1(state: Array<Any?>) : AroundClosure(state) {
        @Suppress("UNCHECKED_CAST")
        override fun run(args: Array<Any?>?): Any? {
            // State slots 0 to 4 are presenter, content, pic, view and join point, in the order
            // saveWithPermission packs them.
            val state = this.state
            onPermissionGranted(
                state[0] as MaterialItemAtPresenter,
                state[1] as String,
                state[2] as List<String>,
                state[3] as View,
                state[4] as JoinPoint
            )
            return null
        }
    }

    // Routes the call through the permission aspect; the annotation is looked up by this method's name
    @Permission(value = [android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE], rationale = "为了更好的体验，请打开相关权限")
    fun saveWithPermission(content: String, pic: List<String>, view: View) {
        // The presenter is passed as both this and target, and the argument array lists content,
        // pic and view in declaration order.
        val joinPoint = Factory.makeJP(permissionJoinPoint, this, this, arrayOf<Any>(content, pic, view))
        val aspect = PermissionAspect.aspectOf()
        aspect.aroundJoinPoint(AjcClosure1(arrayOf<Any?>(
                this, content, pic, view, joinPoint
        )).linkClosureAndJoinPoint(69648), (permissionAnnotation ?: run {
            // Reflection needs the exact parameter types String, List and View, so renaming this
            // method or changing its parameters makes getDeclaredMethod throw
            // NoSuchMethodException.
            val annotation = MaterialItemAtPresenter::class.java.getDeclaredMethod("saveWithPermission", String::class.java, List::class.java, View::class.java).getAnnotation(Permission::class.java)
            permissionAnnotation = annotation
            annotation
        }) as Permission)
    }

    private fun saveMaterial(content: String, pic: List<String>, view: View) {

        // An empty picture list returns before the view is notified or any model is created.
        if (pic.size == 0) return

        getView()?.showItemAction(content, view)
        // The model comes straight from the factory's create, not from a ViewModelStore, so it is
        // not shared with earlier saves.
        val model =
            ViewModelProvider.AndroidViewModelFactory.getInstance(activity.application).create(
                SavePicModel::class.java
            )
        // Each call creates a new model and adds a new observer bound to activity's lifecycle.
        model.downloadState.observe(activity, Observer {
            // Only Success produces feedback here, a toast. Loading and Fail do nothing, so the
            // view hears about a failed save only through the listener below.
            when (it) {
                is LoadState.Loading -> {
                }
                is LoadState.Fail -> {
                }
                is LoadState.Success -> {
                    UIUtils.showToast("保存完成")
                }
            }
        })

        // Both listener callbacks behave the same way: the view receives showSaveResult(content)
        // whether the save failed or succeeded.
        model.savePic2Album(pic, activity, object : SavePicModel.OnSaveListener {
            override fun saveFail() {
                activity.runOnUiThread {
                    // GlobalScope is not cancelled with the activity. The view call runs about
                    // 1000 ms later on the main thread, and the view is null-checked at that point.
                    GlobalScope.launch(Dispatchers.Main) {
                        delay(1000)
                        getView()?.showSaveResult(content)
                    }
                }
            }

            // Identical to saveFail, including the 1000 ms delay before the view is told.
            override fun saveSuccess() {
                activity.runOnUiThread {
                    GlobalScope.launch(Dispatchers.Main) {
                        delay(1000)
                        getView()?.showSaveResult(content)
                    }
                }
            }

        })
    }

    /**
     * page is text, and the value "1" is treated as the first page.
     */
    fun loadMaterialList(page: String, category: String) {
        Biz().getMaterialList(
            UserCache.getToken(),
            page,
            category,
            object : CommonObserver() {
                override fun onSuccess(retString: String) {
                    val resp =
                        GsonUtil.gson?.fromJson(retString, MaterialListResp::class.java) as MaterialListResp
                    // On a successful reply the list is always shown, even when it is empty. Only
                    // an empty first page ("1") also triggers showLoading.
                    if (resp.isSuccess) {
                        getView()?.showMaterialList(resp)
                        if (page == "1" && resp.data.size == 0) {
                            getView()?.showLoading()
                        }
                    } else {
                        getView()?.showFailure(resp.msg)
                    }
                }

                override fun onFailure(status: String, msg: String) {
                    // Status "-1" only hides the loading indicator and shows no message. Every
                    // other status shows msg.
                    if (status == "-1") {
                        getView()?.hideLoading()
                    } else {
                        getView()?.showFailure(msg)
                    }
                }
            })
    }

    fun collectMaterial(isCollect: Boolean, position: Int, id: String) {
        // An empty token counts as logged out: LoginActivity is opened and no request is sent.
        if (UserCache.getToken().equals("")) {
            activity.startActivity(
                Intent(
                    activity,
                    LoginActivity::class.java
                )
            )
            return
        }
        // The token is read again for the request. isCollect and position are not sent and are
        // only used for the view update.
        Biz().collectMaterial(UserCache.getToken(), id, object : CommonObserver() {
            override fun onSuccess(retString: String) {
                val resp =
                    GsonUtil.gson?.fromJson(retString, MaterialCollectResp::class.java) as MaterialCollectResp
                if (resp.isSuccess) {
                    // Only result 0 updates the collect state. isCollect and position pass through
                    // unchanged. Any other reply, and a failed request, shows its message.
                    if (resp.result == 0) {
                        getView()?.showCollectState(isCollect, position, resp)
                    } else {
                        getView()?.showToast(resp.msg)
                    }
                } else {
                    getView()?.showToast(resp.msg)
                }
            }

            override fun onFailure(status: String, msg: String) {
                getView()?.showToast(msg)
            }
        })
    }

    @PermissionDenied
    fun onPermissionDenied(requestCode: Int, denyList: List<String>) {
        L.log("permissionDenied: $requestCode")
        L.log("permissionDenied>>>: $denyList")
    }

    @PermissionNoAskDenied
    fun onPermissionNoAskDenied(requestCode: Int, denyNoAskList: List<String>) {
        L.log("permissionNoAskDenied: $requestCode")
        L.log("permissionNoAskDenied>>>: $denyNoAskList")
        AopPermissionUtils.showGoSetting(activity, "为了更好的体验，建议前往设置页面打开权限")
    }
}
