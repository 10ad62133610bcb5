/*
 * Lets the user edit their profile (nickname, avatar and chat background) and clear stored chat
 * sessions. initViews fills the screen from UserCache and seeds avatarPath, and initData wires the
 * clicks. An avatar picked from the album or camera comes back through onActivityResult, is
 * compressed by the presenter and uploaded, and the avatar the server returns replaces avatarPath.
 * The Save button then sends the nickname text and avatarPath to updateUserProfile, which writes
 * both into UserCache on success. A background pick skips the server and goes straight into
 * UserCache, which onResume reads back.
 */
package com.cyvatia.xiniu.ui.activity

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.gyf.immersionbar.ImmersionBar
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.cyvatia.xiniu.R
import com.cyvatia.xiniu.api.Biz
import com.cyvatia.xiniu.bean.LoginResp
import com.cyvatia.xiniu.bean.UploadPicResp
import com.cyvatia.xiniu.db.model.Sessions
import com.cyvatia.xiniu.model.cache.UserCache
import com.cyvatia.xiniu.net.CommonObserver
import com.cyvatia.xiniu.net.GsonUtil
import com.cyvatia.xiniu.rx.RxBus
import com.cyvatia.xiniu.rx.event.UserInfoChangeEvent
import com.cyvatia.xiniu.ui.base.BaseActivity
import com.cyvatia.xiniu.ui.presenter.UserInfoAtPresenter
import com.cyvatia.xiniu.ui.view.IUserInfoAtView
import com.cyvatia.xiniu.util.DbUtil
import com.cyvatia.xiniu.util.GlideEngine
import com.cyvatia.xiniu.util.ImageUtils
import com.cyvatia.xiniu.util.L
import com.cyvatia.xiniu.util.UIUtils
import com.cyvatia.xiniu.wight.QMUIRadiusImageView
import com.cyvatia.xiniu.wight.dialog.CommonDialog
import com.cyvatia.xiniu.wight.dialog.IosChoosDialog
import com.zhy.autolayout.AutoRelativeLayout
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.litepal.crud.DataSupport

/**
 * Serves as the IUserInfoAtView of the UserInfoAtPresenter built in createPresenter; the three
 * view callbacks below have empty bodies.
 */
class UserInfoActivity: BaseActivity<IUserInfoAtView, UserInfoAtPresenter>(), IUserInfoAtView{

    /**
     * Request codes given to startActivityForResult and to EasyPhotos start. onActivityResult
     * branches only on REQUEST_PHOTO_AVATAR, REQUEST_PHOTO_BACKGROUND, REQUEST_NICK_NAME and
     * REQUEST_AVATAR_LIBRARY, and any other code falls through with nothing done here.
     */
    companion object {
        const val REQUEST_PHOTO_AVATAR = 1000
        const val REQUEST_PHOTO_BACKGROUND = 1001
        const val REQUEST_CODE_1002 = 1002
        const val REQUEST_CODE_1003 = 1003
        const val REQUEST_NICK_NAME = 1004
        const val REQUEST_BACKGROUND_LIBRARY = 1005
        const val REQUEST_AVATAR_LIBRARY = 1006
        const val REQUEST_CODE_2001 = 2001
        const val REQUEST_CODE_2002 = 2002
    }

    /**
     * Avatar value that Save sends. It starts as the formatted cached avatar URL, becomes a local
     * file path right after an album or camera pick, then the server's avatar once that upload
     * succeeds, or a raw value after a library pick.
     */
    private var avatarPath: String = ""
    private var backgroundPath: String = ""
    private var avatarMode = true

    override fun getLayoutId(): Int {
        return R.layout.activity_user_info
    }

    override fun initPrepare(){
        super.initPrepare()
        // White status bar with dark icons so they stay visible on it; the navigation bar uses
        // main_bottom_bg with dark icons.
        ImmersionBar.with(this)
            .statusBarColor(R.color.white)
            .navigationBarColor(R.color.main_bottom_bg)
            .statusBarDarkFont(true)
            .navigationBarDarkIcon(true)
            .init()
    }

    /**
     * Removes every Sessions row from the LitePal database in one call; its only caller here is
     * the confirm button of the clear dialog.
     */
    private fun deleteAllSessions(){
        DataSupport.deleteAll(Sessions::class.java)
    }

    override fun initData() {
        super.initData()

        val rlSelAvatar = findViewById<AutoRelativeLayout>(R.id.rlSelAvatar)
        rlSelAvatar.setOnClickListener {
            avatarMode = true
            showAvatarChooser()
        }

        val ivToolbarNavigation = findViewById<ImageView>(R.id.ivToolbarNavigation)
        ivToolbarNavigation.setOnClickListener {
            finish()
        }

        val rlBackground = findViewById<AutoRelativeLayout>(R.id.rlBackground)
        rlBackground.setOnClickListener {
            avatarMode = false
            showBackgroundChooser()
        }

        val tvClearAllSessions = findViewById<TextView>(R.id.tvClearAllSessions)
        tvClearAllSessions.setOnClickListener {

            // Only onConfirm deletes the sessions; cancel just closes the dialog, and both paths
            // dismiss it themselves.
            val dialog = CommonDialog(this, true,"清空聊天记录","聊天记录将删除")
            dialog.setCallback(object : CommonDialog.BtnClickCallback{
                override fun onCancel(dialog: Dialog) {
                    dialog.dismiss()
                }

                override fun onConfirm(dialog: Dialog) {
                    deleteAllSessions()
                    dialog.dismiss()
                }

            })
            dialog.show()
        }

        val rlNickName = findViewById<AutoRelativeLayout>(R.id.rlNickName)
        rlNickName.setOnClickListener {
            // The current on-screen nickname is handed over as the content extra, and the edited
            // value comes back in the input extra under REQUEST_NICK_NAME.
            val intent = Intent(this, InputContentActivity::class.java)
            val etNickName = findViewById<TextView>(R.id.etNickName)
            intent.putExtra("content", etNickName.text.toString())
            startActivityForResult(intent, REQUEST_NICK_NAME)
        }

        val btnToolbarSend = findViewById<Button>(R.id.btnToolbarSend)
        // Sends the nickname exactly as shown, including an edit not yet saved, together with
        // whatever avatarPath holds at the moment of the tap. While an avatar upload is still
        // running, that value is the local file path.
        btnToolbarSend.setOnClickListener {
            val etNickName = findViewById<TextView>(R.id.etNickName)
            saveProfile(etNickName.text.toString(), avatarPath)
        }
    }

    override fun hideLoading() {}

    override fun showAvatar(avatar: String?) {}

    override fun showNickname(nickname: String?) {}

    override fun initViews() {
        super.initViews()
        val ibToolbarMore = findViewById<ImageView>(R.id.ibToolbarMore)
        ibToolbarMore.visibility = View.GONE

        val tvTitle = findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = "个人信息"

        // avatarPath is seeded with the URL form, so saving without picking a new avatar sends
        // that form back to the server.
        avatarPath = ImageUtils.getImageUrl(UserCache.getAvatar())
        backgroundPath = UserCache.getBackground()


        val etNickName = findViewById<TextView>(R.id.etNickName)
        etNickName.text = String.format("%s", UserCache.getName())

        val btnToolbarSend = findViewById<Button>(R.id.btnToolbarSend)
        btnToolbarSend.visibility = View.VISIBLE

        btnToolbarSend.text = "保存"


        loadAvatar()

    }

    /**
     * When getImageUrl yields an empty string, the bundled default drawable is loaded directly;
     * otherwise the URL is loaded with the default as placeholder.
     */
    private fun loadAvatar() {
        if(ImageUtils.getImageUrl(UserCache.getAvatar()).isNotEmpty()) {
            Glide.with(this)
                .load(ImageUtils.getImageUrl(UserCache.getAvatar()))
                .placeholder(R.drawable.icon_default_avatar)
                .into(findViewById<QMUIRadiusImageView>(R.id.ivAvatar))
        } else {
            Glide.with(this)
                .load(R.drawable.icon_default_avatar)
                .into(findViewById<QMUIRadiusImageView>(R.id.ivAvatar))
        }
    }

    private fun loadBackground() {
        // An empty cached background gets a solid chat_bg colour instead of an image.
        if(UserCache.getBackground().isEmpty()) {
            findViewById<ImageView>(R.id.ivBackground).setImageDrawable(ColorDrawable(ContextCompat.getColor(this, R.color.chat_bg)))
        } else {
            Glide.with(this)
                .load(UserCache.getBackground())
                .placeholder(R.drawable.icon_default_avatar)
                .into(findViewById<ImageView>(R.id.ivBackground))
        }
    }

    private fun showAvatarChooser() {

        val chooseDialog = IosChoosDialog(this)
        // onResultChange matches on the returned title text, so this array supplies both the
        // labels and the branch keys. Any title other than the first two falls into the camera
        // branch.
        val titles = arrayOf("从头像库中选择", "从手机相册中选择", "拍一张")
        chooseDialog.setItems(titles[0], titles[1], titles[2])
        chooseDialog.setOnResultChangeListener(object : IosChoosDialog.OnResultChangeListener {
            override fun onResultChange(titile: String) {
                when (titile) {
                    titles[0] -> {
                        //本地头像库
                        val intent = Intent(this@UserInfoActivity, AvatarLibActivity::class.java)
                        // Opens AvatarLibActivity with type 4, and its pick comes back in the
                        // avatar extra under REQUEST_AVATAR_LIBRARY.
                        intent.putExtra("type", 4)
                        startActivityForResult(intent, REQUEST_AVATAR_LIBRARY)
                    }
                    // Album and camera both report under REQUEST_PHOTO_AVATAR, so onActivityResult
                    // treats the two sources the same way.
                    titles[1] -> {
                        //从相册选择
                        EasyPhotos.createAlbum(this@UserInfoActivity, false, GlideEngine.getInstance())
                            .start(REQUEST_PHOTO_AVATAR)

                    }
                    else -> {
                        //拍摄
                        EasyPhotos.createCamera(this@UserInfoActivity)
                            .setFileProviderAuthority("com.cyvatia.xiniu.fileprovider")
                            .start(REQUEST_PHOTO_AVATAR)
                    }
                }
            }
        })
        chooseDialog.show()
    }

    private fun showBackgroundChooser(){

        val chooseDialog = IosChoosDialog(this)
        // Same three-way chooser as the avatar one, but it passes type 2 and uses the background
        // request codes.
        val titles = arrayOf("从背景库中选择", "从手机相册中选择", "拍一张")
        chooseDialog.setItems(titles[0], titles[1], titles[2])
        chooseDialog.setOnResultChangeListener(object : IosChoosDialog.OnResultChangeListener {
            override fun onResultChange(titile: String) {
                when (titile) {
                    titles[0] -> {
                        //本地背景库
                        val intent = Intent(this@UserInfoActivity, AvatarLibActivity::class.java)
                        intent.putExtra("type", 2)
                        startActivityForResult(intent, REQUEST_BACKGROUND_LIBRARY)
                    }
                    titles[1] -> {
                        //从相册选择
                        EasyPhotos.createAlbum(this@UserInfoActivity, false, GlideEngine.getInstance())
                            .start(REQUEST_PHOTO_BACKGROUND)

                    }
                    else -> {
                        //拍摄
                        EasyPhotos.createCamera(this@UserInfoActivity)
                            .setFileProviderAuthority("com.cyvatia.xiniu.fileprovider")
                            .start(REQUEST_PHOTO_BACKGROUND)
                    }
                }
            }
        })
        chooseDialog.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Uses the first photo of the EasyPhotos result. resultCode is not checked, so a cancel
        // does nothing only because data is null or the list is empty.
        if (requestCode == REQUEST_PHOTO_AVATAR) {
            data?.let {
                val selectedPhotos = it.getParcelableArrayListExtra<Photo>("keyOfEasyPhotosResult")
                if (null != selectedPhotos && selectedPhotos.size > 0) {
                    // avatarPath becomes the local path and the preview loads from the content
                    // uri, both before compression and upload swap in the server value.
                    avatarPath = selectedPhotos[0].path
                    Glide.with(this)
                        .load(selectedPhotos[0].uri)
                        .into(findViewById<QMUIRadiusImageView>(R.id.ivAvatar))
                    // The presenter returns a File in onSuccess, which is then uploaded. onStart
                    // and onFailure do nothing, so a failed step leaves avatarPath on the local
                    // path.
                    presenter.uploadAvatar(avatarPath, object : UserInfoAtPresenter.ICompressAvatar{
                        override fun onStart() {

                        }

                        override fun onSuccess(file: File) {
                            uploadAvatar(file)
                        }

                        override fun onFailure() {

                        }
                    })

                }
            }
        } else if (requestCode == REQUEST_PHOTO_BACKGROUND) {
            data?.let {
                val selectedPhotos = it.getParcelableArrayListExtra<Photo>("keyOfEasyPhotosResult")
                if (null != selectedPhotos && selectedPhotos.size > 0) {
                    // The background never goes to the server. Its local path is written to
                    // UserCache at once, and onResume, which runs after this result is delivered,
                    // reloads it from there.
                    backgroundPath = selectedPhotos[0].path
                    Glide.with(this)
                        .load(selectedPhotos[0].uri)
                        .into(findViewById<ImageView>(R.id.ivBackground))

                    //app聊天背景图片
                    UserCache.saveBackground(selectedPhotos[0].path)

                }
            }
        } else if (requestCode == REQUEST_NICK_NAME) {
            if (resultCode == Activity.RESULT_OK) {
                // data is force-unwrapped only after RESULT_OK. The new nickname changes only the
                // on-screen text until Save is tapped.
                val nickName = data!!.getStringExtra("input")
                if (null != nickName) {
                    val etNickName = findViewById<TextView>(R.id.etNickName)
                    etNickName.text = nickName
                }
            }
        } else if (requestCode == REQUEST_AVATAR_LIBRARY) {
            if (resultCode == Activity.RESULT_OK) {
                // A library avatar goes straight into avatarPath without an upload. It is shown
                // through getImageUrl, but stored raw.
                val avatarUrl: String = data!!.getStringExtra("avatar")
                avatarPath = avatarUrl
                Glide.with(this)
                    .load(ImageUtils.getImageUrl(avatarUrl))
                    .into(findViewById<QMUIRadiusImageView>(R.id.ivAvatar))
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloading here picks up any background written to UserCache while another activity was
        // on top, including the one stored by onActivityResult.
        loadBackground()
    }

    private fun uploadAvatar(avatar: File){
        // The compressed file goes out as an avatar form part named with the current timestamp
        // plus .jpg, whatever the file was called locally.
        val uploadBody = RequestBody.create(MediaType.parse("image/jpg"), avatar)
        val uploadFile = MultipartBody.Part.createFormData("avatar", DbUtil.currentTimestamp() + ".jpg", uploadBody)

        val biz = Biz()
        biz.uploadAvatar(uploadFile, object : CommonObserver(){
            override fun onFailure(status: String, msg: String) {
                L.log(msg + "")
            }

            override fun onSuccess(retString: String) {
                L.log(retString + "")
                val uploadPicResp =
                    GsonUtil.gson?.fromJson(retString, UploadPicResp::class.java)
                // A null parse result is dropped silently. Only a successful response replaces
                // avatarPath with data.avatar, which Save then sends; nothing is cached here, and
                // the preview keeps showing the local image.
                if (uploadPicResp != null) {
                    if (uploadPicResp.isSuccess) {
                        val data = uploadPicResp.data
                        avatarPath = data.avatar
                    } else {
                        UIUtils.showToast(uploadPicResp.msg)
                    }
                }
            }
        })
    }

    override fun createPresenter(): UserInfoAtPresenter {
        return UserInfoAtPresenter(this)
    }

    /**
     * nickname and avatar are fixed when the call is made, so the cache receives exactly what was
     * sent, not any later change to avatarPath.
     */
    private fun saveProfile(nickname: String, avatar: String){
        val biz = Biz()
        biz.updateUserProfile(UserCache.getToken(), nickname, avatar, object: CommonObserver(){
            override fun onFailure(status: String, msg: String) {
                UIUtils.showToast(msg)
            }

            override fun onSuccess(retString: String) {
                // If fromJson returns null, the as cast throws before any toast or cache write.
                val resp = GsonUtil.gson?.fromJson(retString, LoginResp::class.java) as LoginResp
                // The cache is updated, and the save told, only when the response reports success;
                // otherwise its message is shown. The UserInfoChangeEvent below is issued for any
                // response that reaches onSuccess.
                if (resp.isSuccess){
                    UIUtils.showToast("保存成功")
                    UserCache.saveAvatar(avatar)
                    UserCache.saveName(nickname)
                    avatarPath = avatar
                } else {
                    UIUtils.showToast(resp.msg)
                }

                RxBus.post(UserInfoChangeEvent())
            }
        })
    }

}
