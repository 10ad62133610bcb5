/*
 * Edits the moments settings kept in SPUtils. initViews reads the three values back to show the
 * current cover, banner avatar and count. Tapping a row opens the EasyPhotos album with a request
 * code, and onActivityResult stores the first picked path under the key that code names before
 * showing it. The count field writes on every keystroke through its TextWatcher.
 */
package com.cyvatia.xiniu.ui.activity

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher

import com.bumptech.glide.Glide
import com.gyf.immersionbar.ImmersionBar
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.cyvatia.xiniu.R
import com.cyvatia.xiniu.ui.base.BaseActivity
import com.cyvatia.xiniu.ui.presenter.CommonAtPresenter
import com.cyvatia.xiniu.ui.view.ICommonAtView
import com.cyvatia.xiniu.util.GlideEngine
import com.cyvatia.xiniu.util.ImageUtils
import com.cyvatia.xiniu.util.SPUtils

import kotlinx.android.synthetic.main.activity_circle_more.*

/**
 * Moments settings that CircleMainActivity reads on resume: the cover ("CIRCLE_BG", a picture
 * path), the avatar of the new-message banner ("USER_AVATAR", a picture path) and the number of
 * new messages ("CIRCLE_NO_READ"; 0 hides the banner). Each is stored as soon as it changes.
 */
class CircleMoreActivity : BaseActivity<ICommonAtView, CommonAtPresenter>(), ICommonAtView {

    companion object {
        /**
         * The two codes tell onActivityResult which key the picked photo belongs to.
         */
        const val REQUEST_COVER = 1000
        const val REQUEST_NEW_MSG_AVATAR = 1001
    }

    override fun getLayoutId(): Int = R.layout.activity_circle_more

    override fun createPresenter(): CommonAtPresenter {
        return CommonAtPresenter(this)
    }

    override fun initPrepare() {
        super.initPrepare()
        ImmersionBar.with(this)
            .statusBarColor(R.color.white)
            .navigationBarColor(R.color.main_bottom_bg)
            .statusBarDarkFont(true)
            .navigationBarDarkIcon(true)
            .init()
    }

    override fun initViews() {
        super.initViews()
        val sp = SPUtils.getInstance(this)
        // An empty stored path, the default here, means no picture has been chosen yet.
        showCover(sp.getString("CIRCLE_BG", ""))
        showNewMsgAvatar(sp.getString("USER_AVATAR", ""))
        val noRead = sp.getInt("CIRCLE_NO_READ", 0)
        // A zero count leaves the field empty, which afterTextChanged reads back as 0.
        if (noRead != 0) {
            etNoRead.setText("" + noRead)
        }
    }

    override fun initListeners() {
        super.initListeners()
        ivToolbarNavigation.setOnClickListener { finish() }
        rlCover.setOnClickListener {
            EasyPhotos.createAlbum(this, false, GlideEngine.getInstance()).start(REQUEST_COVER)
        }
        rlNewMsgAvatar.setOnClickListener {
            EasyPhotos.createAlbum(this, false, GlideEngine.getInstance()).start(REQUEST_NEW_MSG_AVATAR)
        }
        etNoRead.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // An empty field counts as 0.
            override fun afterTextChanged(s: Editable?) {
                // Every edit is stored at once: "12" stores 12, while text toIntOrNull cannot
                // parse, such as 9999999999, which is beyond Int range, stores 0.
                val noRead = s.toString().toIntOrNull() ?: 0
                SPUtils.getInstance(this@CircleMoreActivity).putInt("CIRCLE_NO_READ", noRead)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val photos = data?.getParcelableArrayListExtra<Photo>("keyOfEasyPhotosResult")
        // A cancelled pick brings no data or no photos, so nothing is stored and the preview stays
        // as it was.
        if (photos == null || photos.size == 0) {
            return
        }
        // Only the first photo is used.
        val path = photos[0].path
        // Any other request code is ignored.
        if (requestCode == REQUEST_COVER) {
            SPUtils.getInstance(this).putString("CIRCLE_BG", path)
            showCover(path)
        } else if (requestCode == REQUEST_NEW_MSG_AVATAR) {
            SPUtils.getInstance(this).putString("USER_AVATAR", path)
            showNewMsgAvatar(path)
        }
    }

    private fun showCover(path: String) {
        if (path == "") {
            // No cover yet: the bundled sea picture is shown.
            Glide.with(this).load(R.drawable.sea).into(ivCoverPreview)
        } else {
            // A chosen cover is loaded through the Uri that ImageUtils.getImageUri builds from the
            // path.
            Glide.with(this).load(ImageUtils.getImageUri(this, path)).into(ivCoverPreview)
        }
    }

    private fun showNewMsgAvatar(path: String) {
        if (path == "") {
            Glide.with(this).load(R.drawable.icon_default_avatar).into(ivNewMsgAvatar)
        } else {
            // A chosen avatar goes through ImageUtils.loadImage, which is also handed the default
            // avatar resource.
            ImageUtils.loadImage(this, path, ivNewMsgAvatar, R.drawable.icon_default_avatar)
        }
    }
}
