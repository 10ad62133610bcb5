package com.cyvatia.xiniu.viewmodel

import android.content.Context
import android.os.Build
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bumptech.glide.Glide
import com.cyvatia.xiniu.ext.launch
import com.cyvatia.xiniu.util.FileUtils
import com.cyvatia.xiniu.util.ImageUtils
import com.cyvatia.xiniu.util.QMUIDrawableHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import android.graphics.drawable.Drawable

class SavePicModel : ViewModel() {
    val checkedStates = MutableLiveData<List<Boolean>>()
    var savedCount = 0

    val downloadState = MutableLiveData<LoadState>()

    val saveState = MutableLiveData<LoadState>()

    /**
     * Each URL gets its own child coroutine. An empty list starts none, so saveSuccess is never
     * called. A picture that fails to load ends the whole save in saveFail.
     */
    fun savePic2Album(pic: List<String>, mContext: Context, listener: OnSaveListener) {
        launch({
            launch(Dispatchers.IO) {
                pic.forEach {
                    launch {
                        downloadPic(mContext, it)

                        Log.i("AAAAA", "{$it}下载成功" + Unit)

                        // Counter is shared across calls and reset to 0 once it reaches pic.size,
                        // so the next batch counts from zero. The downloads run in parallel, so
                        // it is counted under a lock.
                        synchronized(this@SavePicModel) {
                            savedCount++
                            if (savedCount >= pic.size) {
                                Log.i("AAAAA", "已完成，总下载" + savedCount)
                                savedCount = 0
                                listener.saveSuccess()
                            }
                        }
                    }
                }
            }

        }, {
            listener.saveFail()
            // Falls back to a fixed text when the error carries no message. A failed download ends
            // here on its own thread, hence postValue.
            downloadState.postValue(LoadState.Fail(it.message ?: "加载失败"))
        })
    }

    /** Loads and writes one picture; returns once it is written (call it off the main thread). */
    private fun downloadPic(context: Context, url: String) {
        val drawable: Drawable = Glide.with(context)
            .load(ImageUtils.getImageUrl(url))
            .submit().get()
        val bmp = QMUIDrawableHelper.createBitmapFromDrawable(drawable)
        // Android 10 (Q) and later write through MediaStore; older versions write a
        // file directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // File name is the current epoch milliseconds plus ".jpeg".
            FileUtils.saveBitmapToMediaStore(context, bmp, "${System.currentTimeMillis()}.jpeg")
        } else {
            FileUtils.saveBitmapToFile(
                context,
                bmp,
                "${System.currentTimeMillis()}.jpeg"
            )
        }
    }

    interface OnSaveListener {
        fun saveFail()

        fun saveSuccess()
    }
}
