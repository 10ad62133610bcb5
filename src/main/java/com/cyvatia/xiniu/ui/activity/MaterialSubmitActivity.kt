/*
 * Lets the user write text, choose a category from a popup, attach pictures chosen through the
 * presenter, and publish them together as a material post. On submit, each picture is compressed
 * on its own; on API 29 and up it is first copied from its content URI into a temp file. Results
 * are gathered by index, and once every picture is done a single multipart upload sends the token,
 * text, category and files. The server's JSON reply either finishes the screen or shows a warning.
 * The emoji panel and the soft keyboard hide each other, so only one is on screen at a time.
 */
package com.cyvatia.xiniu.ui.activity

import android.os.Build
import android.os.Handler
import android.text.method.ScrollingMovementMethod
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

import com.cjf.popupdialog.PopUpDialog
import com.gyf.immersionbar.ImmersionBar
import com.lqr.recyclerview.LQRRecyclerView
import com.cyvatia.core.IEmotionExtClickListener
import com.cyvatia.xiniu.R
import com.cyvatia.xiniu.api.Biz
import com.cyvatia.xiniu.bean.UploadPicResp
import com.cyvatia.xiniu.model.cache.UserCache
import com.cyvatia.xiniu.net.CommonObserver
import com.cyvatia.xiniu.net.GsonUtil
import com.cyvatia.xiniu.ui.base.BaseActivity
import com.cyvatia.xiniu.ui.presenter.MaterialSubmitAtPresenter
import com.cyvatia.xiniu.ui.presenter.UserInfoAtPresenter
import com.cyvatia.xiniu.ui.view.IMaterialSubmit
import com.cyvatia.xiniu.util.FileUtil2
import com.cyvatia.xiniu.util.FileUtils
import com.cyvatia.xiniu.util.ImageUtils
import com.cyvatia.xiniu.util.L
import com.cyvatia.xiniu.util.UIUtils
import com.cyvatia.xiniu.wight.SoftKeyBoardListener

import id.zelory.compressor.Compressor

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.io.File

import okhttp3.MultipartBody

import kotlinx.android.synthetic.main.activity_material_submit.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 发布素材的界面
 */
class MaterialSubmitActivity : BaseActivity<IMaterialSubmit, MaterialSubmitAtPresenter>(), IMaterialSubmit{
    /**
     * Zero means no category was chosen, and submitMaterial refuses that value. The popup sets it
     * to 3, 4, 5 or 6, one number per option.
     */
    private var category = 0
    /**
     * Filled by the presenter through showImages. When it is null or empty, the post is submitted
     * as text only.
     */
    var picturePaths:ArrayList<String>? = null

    /**
     * Goes up on each API 29+ copy and is never reset, so copies are named temp1.jpg, temp2.jpg
     * and so on for the life of the activity.
     */
    private var tempFileIndex = 0 //临时文件的下标
    /**
     * Works with submitInterval as a throttle. For example, clicks at 1000 and 4000 ms: the second
     * is dropped because 3000 is not over 5000, while a click at 7000 passes. The time is stored
     * even when submitMaterial returns early for a missing category.
     */
    private var lastSubmitTime:Long = 0
    val submitInterval:Long = 5000
    /**
     * Set back to false by every success and failure path in this class.
     */
    var submitting = false

    private fun hideEmojiPanel() {
        panelEmoji.visibility = View.GONE
    }

    /**
     * Attaches the emotion layout to mEtContent, so emoji picked there go into the content field.
     * The add and settings buttons do nothing here.
     */
    private fun showEmojiLayout() {
        mElEmotion.setEmotionAddVisiable(true)
        mElEmotion.setEmotionSettingVisiable(true)
        mElEmotion.attachEditText(mEtContent)
        mElEmotion.visibility = View.VISIBLE
        mElEmotion.setEmotionExtClickListener(object : IEmotionExtClickListener {
            override fun onEmotionAddClick(view: View?) {

            }

            override fun onEmotionSettingClick(view: View?) {

            }
        })
    }
    /**
     * Hides the keyboard first and shows the panel 200 ms later, so the panel does not appear
     * while the keyboard is still closing.
     */
    private fun showEmojiPanelDelayed() {
        UIUtils.hideKeyboard(this)
        Handler().postDelayed({
            panelEmoji.visibility = View.VISIBLE
        }, 200)
    }
    /**
     * The popup is anchored to ll_sel_category. Each of the four options dismisses it, shows its
     * label and stores its category number.
     */
    private fun showCategoryDialog() {
        val dialog = PopUpDialog(R.layout.pop_add, ll_sel_category, 1)
        val tv1 = dialog.findViewById(R.id.tv_1) as TextView
        val tv2 = dialog.findViewById(R.id.tv_2) as TextView
        val tv3 = dialog.findViewById(R.id.tv_3) as TextView
        val tv4 = dialog.findViewById(R.id.tv_4) as TextView

        tv1.setOnClickListener {
            dialog.dismiss()
            tv_category.text = "生活"
            category = 3
        }
        tv2.setOnClickListener {
            dialog.dismiss()
            tv_category.text = "励志"
            category = 4
        }
        tv3.setOnClickListener {
            dialog.dismiss()
            tv_category.text = "搞笑"
            category = 5
        }
        tv4.setOnClickListener {
            dialog.dismiss()
            tv_category.text = "微商"
            category = 6
        }
        dialog.showPopUpWindow()
    }
    /**
     * 提交素材
     */
    private fun submitMaterial(){
        val content = mEtContent.text.toString()
        val categoryId = category.toString()
        var compressedFileCount = 0
        // One slot per picture, or zero slots when picturePaths is null.
        val compressedFiles = arrayOfNulls<File>(picturePaths?.size ?: 0)

        if (categoryId  == "0"){
            UIUtils.showToast("请选择素材分类")
            return
        }

        // Compression is asynchronous and callbacks may finish out of order. The counter counts
        // successes, and the upload starts only when it reaches the picture count. onFailure does
        // not count, so with 3 pictures where the second fails, the count stops at 2 and nothing
        // is uploaded.
        picturePaths?.let {
            if (it.size != 0){
                for ((index, path) in it.withIndex()) {
                    compressImage(path, object : UserInfoAtPresenter.ICompressAvatar {
                        override fun onSuccess(file: File) {
                            compressedFileCount++
                            // Kept at the picture's own place, so the upload follows the user's order.
                            compressedFiles[index] = file
                            if (compressedFileCount >= picturePaths!!.size) {
                                uploadMaterial(content, categoryId, compressedFiles.filterNotNull())
                            }
                        }

                        override fun onFailure() {
                            submitting = false
                            showWarning("图片处理失败，请重新选择")
                        }

                        override fun onStart() {

                        }
                    })
                }

                // Returning here means the text-only upload below runs only when there are no
                // pictures.
                return
            }
        }

        uploadMaterial(content,categoryId,compressedFiles.filterNotNull())
    }

    override fun initPrepare() {
        super.initPrepare()
        ImmersionBar.with(this).statusBarColor(R.color.white).navigationBarColor(R.color.main_bottom_bg).statusBarDarkFont(true).navigationBarDarkIcon(true).init()
    }

    override fun initData() {
        super.initData()
        ll_sel_category.setOnClickListener{
            showCategoryDialog()
        }

        // Clearing focus first keeps the focus listener from hiding the panel right after it is
        // toggled.
        ivEmoji.setOnClickListener {
            mEtContent.clearFocus()
            if (panelEmoji.visibility == View.VISIBLE) {
                hideEmojiPanel()
            } else {
                showEmojiPanelDelayed()
            }
        }

        // Focusing the field or showing the keyboard hides the emoji panel. Together with
        // showEmojiPanelDelayed, this keeps the keyboard and the panel from overlapping.
        mEtContent.setOnFocusChangeListener { _, hasFocus ->
            if(hasFocus) {
                hideEmojiPanel()
            }
        }
        SoftKeyBoardListener.setListener(this, object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener{
            override fun keyBoardHide(height: Int) {

            }

            override fun keyBoardShow(height: Int) {
               hideEmojiPanel()
            }

        })

        tvCancel.setOnClickListener {
            finish()
        }

        tvSubmit.setOnClickListener {
            val currentTime = System.currentTimeMillis()
            if (currentTime - lastSubmitTime > submitInterval){
                submitMaterial()
                lastSubmitTime = currentTime
            }else{
                L.log("重复点击")
            }
        }

        llAddPic.setOnClickListener {
            presenter.selectPictures()
        }

        mLlContent.setOnClickListener {
            UIUtils.hideKeyboard(this, mLlContent)
        }
    }

    override fun initViews() {
        super.initViews()
        // Waits 100 ms on the main thread before the presenter sets up the picture list and the
        // emoji layout is bound.
        GlobalScope.launch (Dispatchers.Main){
            delay(100)
            presenter.initPictureList()
            showEmojiLayout()
        }

        //实现EditText 嵌套ScrollView滑动滚动
        mEtContent.setMovementMethod(ScrollingMovementMethod.getInstance())
        // Returning false lets the EditText still handle the touch itself. Interception is allowed
        // again on ACTION_UP, so the outer container can scroll once the finger lifts.
        mEtContent.setOnTouchListener { v, event ->
            // 阻止外层滚动容器拦截输入框的滑动
            v.parent.requestDisallowInterceptTouchEvent(true)
            if (event.action == MotionEvent.ACTION_UP) {
                v.parent.requestDisallowInterceptTouchEvent(false)
            }
            false
        }
    }

    /**
     * Also called by the presenter and by upload errors. Besides the toast, it resets submitting.
     */
    override fun showWarning(s: String?) {
        submitting = false
        UIUtils.showToast(s)
    }

    override fun createPresenter(): MaterialSubmitAtPresenter {
        return MaterialSubmitAtPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_material_submit
    }

    /**
     * Back closes an open emoji panel first, and only leaves the screen when the panel is already
     * hidden.
     */
    override fun onBackPressedSupport() {
        if (panelEmoji.visibility == View.VISIBLE) {
            panelEmoji.visibility = View.GONE
        } else {
            super.onBackPressedSupport()
        }
    }
    /**
     * Only stores the list. Nothing is sent until submitMaterial reads it.
     */
    override fun showImages(images: ArrayList<String>?) {
        picturePaths = images
    }

    /**
     * Shows the server message and closes the screen.
     */
    override fun showUploadSuccess(msg: String) {
        submitting = false
        UIUtils.showToast(msg)
        finish()
    }

    override fun getRecyclerView(): LQRRecyclerView {
        return lqrRvMember
    }

    private fun uploadMaterial(content : String,categoryId : String,files: List<File>){
        //调用Biz层的发布素材接口
        val requestBodyList = FileUtils.files2RequestBody(files)
        // A multipart body needs one part at least: with no pictures the title goes as a text part too.
        if (requestBodyList.isEmpty()) requestBodyList.add(MultipartBody.Part.createFormData("title", content))
        // Sends the token, text and category as separate arguments besides the file parts.
        Biz().addMaterial(UserCache.getToken(),content,categoryId,requestBodyList,object:CommonObserver(){
            override fun onFailure(status: String, msg: String) {
                showWarning(msg)
            }

            // If the reply cannot be parsed, resp is null and neither a success nor a warning is
            // shown.
            override fun onSuccess(retString: String) {
                L.log("${retString}")
                val resp =
                    GsonUtil.gson?.fromJson(retString, UploadPicResp::class.java)
                //判断是否success为true
                resp?.let {
                    if (it.isSuccess) {
                        showUploadSuccess(it.msg)
                    } else {
                        showWarning(it.msg)
                    }
                }
            }

        })
    }

    /**
     * On API 29 and up the picture is reached through its content URI and copied into a private
     * temp file, and onNext gives the path to compress. On older versions the path is read
     * directly as a File. Both routes end in compressFile, which reports back through the same
     * callback.
     */
    fun compressImage(path: String, callback: UserInfoAtPresenter.ICompressAvatar) {
        L.log("准备上传图片" + path)
        val imageUri = ImageUtils.getImageContentUri(this, path)
        if (Build.VERSION.SDK_INT >= 29) {
            tempFileIndex++
            FileUtil2.copyFromUri(this@MaterialSubmitActivity, imageUri, "temp$tempFileIndex.jpg", object: Observer<String> {
                override fun onComplete() {

                }

                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(filePath: String) {
                    val file = File(filePath)
                    L.log("缓存文件路径" + filePath + ",文件大小==" + file.length())
                    compressFile(file, callback)
                }

                override fun onError(e: Throwable) {
                    callback.onFailure()
                }
            })
        } else {
            L.log("URI转换成了file")
            val file = File(path)
            L.log("file文件大小==" + file.length() + ",文件路径==" + imageUri)
            compressFile(file, callback)
        }
    }

    /**
     * onStart and the result callbacks run on the main thread, and only the Compressor call runs
     * on the IO dispatcher. Any exception during compression turns into callback.onFailure.
     */
    private fun compressFile(file: File, callback: UserInfoAtPresenter.ICompressAvatar) {
        GlobalScope.launch(Dispatchers.Main) {
            try {
                callback.onStart()
                val compressFile = withContext(Dispatchers.IO) {
                    Compressor.compress(this@MaterialSubmitActivity, file)
                }
                L.log("压缩成功，临时的大文件：" + file.path + ",小文件：" + compressFile.path + ",文件大小" +
                        compressFile.length())
                callback.onSuccess(compressFile)
            } catch (e: Exception) {
                e.printStackTrace()
                callback.onFailure()
            }
        }
    }


}
