/*
 * Turns a local image path into a compressed image file and returns it through an ICompressAvatar
 * callback. uploadAvatar first resolves a content URI for the path. From API 29 it copies that
 * URI's content into a numbered temp file with FileUtil2 and continues in onNext; below 29 it uses
 * the path directly. Both routes end in onFileReady, which compresses the file off the main thread
 * and reports onSuccess or onFailure.
 */
package com.cyvatia.xiniu.ui.presenter

import android.os.Build
import com.cyvatia.xiniu.ui.base.BaseActivity
import com.cyvatia.xiniu.ui.base.BasePresenter
import com.cyvatia.xiniu.ui.view.IUserInfoAtView
import com.cyvatia.xiniu.util.FileUtil2
import com.cyvatia.xiniu.util.ImageUtils
import com.cyvatia.xiniu.util.L
import com.cyvatia.xiniu.util.UIUtils
import id.zelory.compressor.Compressor
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UserInfoAtPresenter(context: BaseActivity<IUserInfoAtView, UserInfoAtPresenter>?) :
    BasePresenter<IUserInfoAtView>(context) {

    // numbers the temporary copies made from content URIs
    var tempFileIndex = 0

    fun uploadAvatar(path: String, compressAvatar: ICompressAvatar) {
        L.log("准备上传图片")
        if (Build.VERSION.SDK_INT >= 29) {
            val uri = ImageUtils.getImageContentUri(activity, path)
            // A null URI only shows a toast. Neither onSuccess nor onFailure is called, so the
            // caller gets no callback for this case.
            if (uri == null) {
                UIUtils.showToast("修改失败")
            } else {
                tempFileIndex++
                FileUtil2.copyFromUri(activity, uri, "temp" + tempFileIndex + ".jpg", object : Observer<String> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    // t is the path of the copied temp file, and it is compressed in place of the
                    // original path.
                    override fun onNext(t: String) {
                        val file = File(t)
                        L.log("缓存文件路径" + t + ",文件大小==" + file.length())
                        onFileReady(file, compressAvatar)
                    }

                    // A failed copy reports onFailure without a toast.
                    override fun onError(e: Throwable) {
                        compressAvatar.onFailure()
                    }
                })
            }
        } else {
            // Below API 29 the URI only serves as an existence check and for logging. The file
            // itself is opened by its path.
            val imageUri = ImageUtils.getImageContentUri(activity, path)
            if (imageUri == null) {
                UIUtils.showToast("修改失败")
            } else {
                L.log("URI转换成了file")
                val file = File(path)
                L.log("file文件大小==${file.length()},文件路径==${imageUri}")
                onFileReady(file, compressAvatar)
            }
        }
    }


    private fun onFileReady(file: File, compressAvatar: ICompressAvatar) {
        try {
            // Launched on Dispatchers.Main so that both callbacks run on the main thread.
            // withContext moves only the compression to the IO dispatcher and suspends until the
            // result returns.
            GlobalScope.launch(Dispatchers.Main) {
                try {
                    val compressFile = withContext(Dispatchers.IO) {
                        Compressor.compress(activity, file)
                    }
                    L.log("压缩成功")
                    compressAvatar.onSuccess(compressFile)
                } catch (e: Exception) {
                    L.log("压缩失败2222" + e.message)
                    compressAvatar.onFailure()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            compressAvatar.onFailure()
        }
    }


    interface ICompressAvatar {
        fun onStart()
        fun onSuccess(file: File)
        fun onFailure()
    }
}
