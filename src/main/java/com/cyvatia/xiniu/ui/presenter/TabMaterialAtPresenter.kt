/*
 * Backs the "my materials" screen: it loads pages of collected and uploaded materials, deletes an
 * upload, toggles collection and saves pictures to the album, passing each outcome to the attached
 * ITabMyMaterialAtView. Each request goes through a new Biz with a CommonObserver. Its onSuccess
 * parses the raw JSON string with GsonUtil and branches on isSuccess, and its onFailure sends the
 * message to the view. Every view call uses view?. so nothing is shown when the view is null.
 */
package com.cyvatia.xiniu.ui.presenter

import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.cyvatia.xiniu.api.Biz
import com.cyvatia.xiniu.bean.BaseResp
import com.cyvatia.xiniu.bean.MaterialCollectResp
import com.cyvatia.xiniu.bean.MaterialUserCollectResp
import com.cyvatia.xiniu.model.cache.UserCache
import com.cyvatia.xiniu.net.CommonObserver
import com.cyvatia.xiniu.net.GsonUtil
import com.cyvatia.xiniu.ui.activity.LoginActivity
import com.cyvatia.xiniu.ui.activity.MyMaterialActivity
import com.cyvatia.xiniu.ui.base.BasePresenter
import com.cyvatia.xiniu.ui.view.ITabMyMaterialAtView
import com.cyvatia.xiniu.util.L
import com.cyvatia.xiniu.util.UIUtils
import com.cyvatia.xiniu.viewmodel.LoadState
import com.cyvatia.xiniu.viewmodel.SavePicModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class TabMaterialAtPresenter(context: MyMaterialActivity?) : BasePresenter<ITabMyMaterialAtView>(context) {
    //我收藏的素材
    fun loadCollectedMaterials(token: String, page: Int) {
        // The page number is sent as a string, and the same page value decides the
        // empty-first-page case below.
        Biz().getUserMaterialsTypeOne(token, page.toString(), object : CommonObserver() {
            override fun onSuccess(retString: String) {
                L.log(retString)
                // If GsonUtil.gson is null or fromJson yields null, onSuccess throws a
                // TypeCastException instead of reporting an error to the view.
                val resp = GsonUtil.gson?.fromJson(retString, MaterialUserCollectResp::class.java)
                        ?: throw TypeCastException("null cannot be cast to non-null type com.cyvatia.xiniu.bean.MaterialUserCollectResp")
                if (resp.isSuccess) {
                    view?.showUserCollect(resp)
                    // Only an empty first page also calls showLoading; for example, page 3 with 0
                    // items only goes to showUserCollect.
                    if (page == 1 && 0 == resp.data.size) {
                        view?.showLoading()
                    }
                } else {
                    view?.showLoadError(resp.msg)
                }
            }

            override fun onFailure(status: String, msg: String) {
                view?.showLoadError(msg)
            }
        })
    }

    //我上传的素材
    fun loadUploadedMaterials(token: String, page: Int) {
        // This follows the same flow as loadCollectedMaterials and only the Biz call differs, so
        // both lists reach the view through showUserCollect with the same response type.
        Biz().getUserMaterialsTypeTwo(token, page.toString(), object : CommonObserver() {
            override fun onSuccess(retString: String) {
                L.log(retString)
                val resp = GsonUtil.gson?.fromJson(retString, MaterialUserCollectResp::class.java)
                        ?: throw TypeCastException("null cannot be cast to non-null type com.cyvatia.xiniu.bean.MaterialUserCollectResp")
                if (resp.isSuccess) {
                    view?.showUserCollect(resp)
                    if (page == 1 && 0 == resp.data.size) {
                        view?.showLoading()
                    }
                } else {
                    view?.showLoadError(resp.msg)
                }
            }

            override fun onFailure(status: String, msg: String) {
                view?.showLoadError(msg)
            }
        })
    }

    //删除我上传的素材
    fun deleteMaterial(materialId: Int, position: Int) {
        // Unlike the load methods, the token is read from UserCache here instead of being passed
        // in by the caller.
        val token = UserCache.getToken()
        Biz().deleteMaterial(token, materialId.toString(), object : CommonObserver() {
            override fun onSuccess(retString: String) {
                L.log(retString)
                val resp = GsonUtil.gson?.fromJson(retString, BaseResp::class.java) ?: throw TypeCastException("null cannot be cast to non-null type com.cyvatia.xiniu.bean.BaseResp")
                if (resp.isSuccess) {
                    // The position is passed back unchanged so the view can match the result to
                    // the row that was tapped.
                    view?.showDeleteResult(position, resp)
                } else {
                    view?.showInfo(resp.msg)
                }
            }

            override fun onFailure(status: String, msg: String) {
                view?.showInfo(msg)
            }
        })
    }

    fun confirmDelete(materialId: Int, position: Int) {
        // This only hands the id and position to the view, and no request is sent here.
        view?.showDeleteConfirm(materialId, position)
    }

    fun toggleCollect(collect: Boolean, position: Int, id: String) {
        // A token equal to "" starts LoginActivity, and no collect request is sent.
        if (UserCache.getToken() == "") {
            activity.startActivity(Intent(activity, LoginActivity::class.java))
        } else {
            // The collect flag is not sent to the server; it is only passed back to
            // showCollectState.
            Biz().collectMaterial(UserCache.getToken(), id, object : CommonObserver() {
                override fun onSuccess(retString: String) {
                    val resp = GsonUtil.gson?.fromJson(retString, MaterialCollectResp::class.java) ?: throw TypeCastException("null cannot be cast to non-null type com.cyvatia.xiniu.bean.MaterialCollectResp")
                    if (resp.isSuccess) {
                        // Only result 0 updates the list; any other result shows msg.
                        if (resp.result == 0) {
                            view?.showCollectState(collect, position, resp)
                        } else {
                            view?.showToast(resp.msg)
                        }
                    } else {
                        view?.showToast(resp.msg)
                    }
                }

                override fun onFailure(status: String, msg: String) {
                    view?.showToast(msg)
                }
            })
        }
    }

    fun saveMaterial(content: String, pic: List<String>, anchor: View) {
        // An empty picture list returns before the view action runs and before any model is
        // created.
        if (pic.size == 0) {
            return
        }
        view?.showItemAction(content, anchor)
        // create() on the factory builds a new SavePicModel on every call, and each one observes
        // with activity as its lifecycle owner.
        val savePicModel = ViewModelProvider.AndroidViewModelFactory.getInstance(activity.application).create(SavePicModel::class.java)
        // Only LoadState.Success produces a toast, and Loading and Fail are ignored.
        savePicModel.downloadState.observe(activity, Observer { state ->
            when (state) {
                is LoadState.Loading -> {
                }
                is LoadState.Success -> {
                    UIUtils.showToast("保存完成")
                }
                is LoadState.Fail -> {
                }
            }
        })
        // Both listener callbacks do the same thing: they post to the UI thread, launch on
        // Dispatchers.Main, suspend for 1000 ms and then call showSaveResult(content). So the view
        // gets the same call whether saving failed or succeeded.
        savePicModel.savePic2Album(pic, activity, object : SavePicModel.OnSaveListener {
            override fun saveFail() {
                activity.runOnUiThread {
                    GlobalScope.launch(Dispatchers.Main) {
                        // delay suspends the coroutine without blocking the main thread for the
                        // 1000 ms.
                        delay(1000)
                        view?.showSaveResult(content)
                    }
                }
            }

            override fun saveSuccess() {
                activity.runOnUiThread {
                    GlobalScope.launch(Dispatchers.Main) {
                        delay(1000)
                        view?.showSaveResult(content)
                    }
                }
            }
        })
    }
}
