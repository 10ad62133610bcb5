/*
 * Lets the user create a new contact or edit an existing one, choosing a nickname and an avatar.
 * initPrepare reads the intent; in edit mode it loads the friend, and initViews then uses that
 * friend to fill the form, so initPrepare must run first. avatarUri is the shared state of the
 * screen. The existing portrait, the avatar-library result or a picked photo can each set it, and
 * both save handlers read it. Edits to the nickname and the avatar go out to other activities, and
 * onActivityResult routes each reply by its request code.
 */
package com.cyvatia.xiniu.ui.activity

import android.app.Activity
import android.content.Intent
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
import com.cyvatia.xiniu.db.DBManager
import com.cyvatia.xiniu.db.model.Friend
import com.cyvatia.xiniu.ui.base.BaseActivity
import com.cyvatia.xiniu.ui.presenter.CreateContactAtPresenter
import com.cyvatia.xiniu.ui.view.ICreateContact
import com.cyvatia.xiniu.ui.view.ICreateContactAtView
import com.cyvatia.xiniu.util.DbUtil
import com.cyvatia.xiniu.util.GlideEngine
import com.cyvatia.xiniu.util.ImageUtils
import com.cyvatia.xiniu.util.PinyinUtils
import com.cyvatia.xiniu.util.UIUtils
import com.cyvatia.xiniu.wight.dialog.IosChoosDialog
import com.zhy.autolayout.AutoLinearLayout
import com.zhy.autolayout.AutoRelativeLayout

class CreateContactActivity : BaseActivity<ICreateContact, CreateContactAtPresenter>(),
    ICreateContactAtView {
    companion object {
        //相册
        const val REQUEST_EASY_PHOTOS = 1000
        const val REQUEST_CODE_1001 = 1001
        const val REQUEST_CODE_1002 = 1002
        const val REQUEST_CODE_1003 = 1003
        /**
         * The nickname editor sends its text back under the "input" extra.
         */
        const val REQUEST_INPUT_NICKNAME = 1004
        const val REQUEST_CODE_1005 = 1005

        /**
         * The avatar library sends its choice back under the "avatar" extra.
         */
        const val REQUEST_AVATAR_LIBRARY = 1006

        const val REQUEST_CODE_1007 = 1007
        const val REQUEST_CODE_2001 = 2001
        const val REQUEST_CODE_2002 = 2002
    }

    /**
     * Holds the value that gets saved as the portrait. This is the raw avatar-library value, a
     * photo's file path or the friend's existing portrait. While it is null or empty, both save
     * handlers refuse to save.
     */
    private var avatarUri: String? = null
    /**
     * Set only from the "isModify" extra. It decides which title and which save button initViews
     * shows.
     */
    var modifyMode = false
    /**
     * Loaded only when modifyMode is true and a "userId" extra is present, so it stays null in
     * create mode.
     */
    var friend: Friend? = null

    override fun createPresenter(): CreateContactAtPresenter {
        return CreateContactAtPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_contact_create
    }

    override fun addFriend(friend: Friend) {
    }

    override fun showFriends(friends: ArrayList<Friend>) {
    }

    override fun isSearching(): Boolean {
        return false
    }

    override fun isMultiSelect(): Boolean {
        return false
    }

    override fun isEnabled(): Boolean {
        return false
    }

    override fun initPrepare() {
        super.initPrepare()
        //设置状态栏颜色
        ImmersionBar.with(this)
            .statusBarColor(R.color.white)
            .navigationBarColor(R.color.main_bottom_bg)
            .statusBarDarkFont(true)
            .navigationBarDarkIcon(true)
            .init()
        modifyMode = intent.getBooleanExtra("isModify", false)
        val userId = intent.getStringExtra("userId")
        if (modifyMode && userId != null) {
            // The lookup can return null. initViews checks for this before filling the form.
            friend = DBManager.getInstance().getFriendById(userId)
        }
    }

    override fun initData() {
        super.initData()
        findViewById<ImageView>(R.id.ivToolbarNavigation).setOnClickListener { v->
            finish()
        }
        findViewById<AutoRelativeLayout>(R.id.rlSelAvatar).setOnClickListener { v ->
            showAvatarChooser()
        }
        // Saves a new contact. Checks run in order, nickname first and then avatar. The first
        // failure shows a toast and returns without saving.
        findViewById<TextView>(R.id.tvContactCreate).setOnClickListener { v ->
            //检查昵称是否为空
            if (findViewById<TextView>(R.id.etNickName).getText().toString().length == 0) {
                UIUtils.showToast("请输入昵称")
                return@setOnClickListener
            }
            if (avatarUri == null || avatarUri == "") {
                UIUtils.showToast("请选择头像")
                return@setOnClickListener
            }
            val name = findViewById<TextView>(R.id.etNickName).getText().toString()
            // The userId is the current timestamp turned into a string. The nickname fills both
            // name and displayName, and its pinyin fills both spelling fields. The four remaining
            // fields are null.
            val friend = Friend(
                "" + DbUtil.currentTimestamp(),
                name,
                avatarUri,
                name,
                null,
                null,
                null,
                null,
                PinyinUtils.getPinyin(name),
                PinyinUtils.getPinyin(name)
            )
            friend.save()
            UIUtils.showToast("创建联系人成功")
            finish()
        }
        // Saves changes in edit mode. It runs the same two checks and then changes the loaded
        // friend in place instead of building a new one.
        findViewById<Button>(R.id.btnToolbarSend).setOnClickListener { v ->
            //检查昵称是否为空
            if (findViewById<TextView>(R.id.etNickName).getText().toString().length == 0) {
                UIUtils.showToast("请输入昵称")
                return@setOnClickListener
            }
            if (avatarUri == null || avatarUri == "") {
                UIUtils.showToast("请选择头像")
                return@setOnClickListener
            }
            val name = findViewById<TextView>(R.id.etNickName).getText().toString()
            friend!!.name = name
            friend!!.displayName = name
            friend!!.displayNameSpelling = PinyinUtils.getPinyin(name)
            friend!!.nameSpelling = PinyinUtils.getPinyin(name)
            friend!!.portraitUri = avatarUri
            DBManager.getInstance().saveOrUpdateFriend(friend)
            //更新会话头像
            val sessions =
                DBManager.getInstance().getSessionsByUserId(friend!!.userId)
            if (sessions != null) {
                sessions.portraitUri = avatarUri
                DBManager.getInstance().saveOrUpdateSession(
                    sessions
                )
            }
            UIUtils.showToast("修改联系人成功")
            finish()
        }
        // Tapping the nickname opens InputContentActivity with the current text under "content".
        // The edited text comes back through REQUEST_INPUT_NICKNAME.
        findViewById<TextView>(R.id.etNickName).setOnClickListener { v ->
            val intent = Intent(this, InputContentActivity::class.java)
            intent.putExtra(
                "content",
                findViewById<TextView>(R.id.etNickName).getText().toString()
            )
            startActivityForResult(intent, REQUEST_INPUT_NICKNAME)
        }
    }

    /**
     * Each choice is matched by comparing the returned label with the array entries. Any value
     * other than the first two labels falls through to the camera.
     */
    private fun showAvatarChooser() {

            val mIosChoosDialog = IosChoosDialog(this)
            val array =  arrayOf<String>("从头像库中选择", "从手机相册中选择", "拍一张");
            mIosChoosDialog.setItems(array[0], array[1], array[2])
            mIosChoosDialog.setOnResultChangeListener(object : IosChoosDialog.OnResultChangeListener {
                override fun onResultChange(value: String) {
                    if (value == array[0]) {
                        val intent =  Intent(this@CreateContactActivity, AvatarLibActivity::class.java)
                        intent.putExtra("type", 4)
                        startActivityForResult(intent, REQUEST_AVATAR_LIBRARY);
                    } else if (value == array[1]) {
                        // The album and the camera both report through REQUEST_EASY_PHOTOS.
                        EasyPhotos.createAlbum(
                            this@CreateContactActivity,
                            false,
                            GlideEngine.getInstance()
                        ).start(REQUEST_EASY_PHOTOS)
                    } else {
                        EasyPhotos.createCamera(this@CreateContactActivity)
                            .setFileProviderAuthority( "com.cyvatia.xiniu.fileprovider")
                            .start(REQUEST_EASY_PHOTOS)
                    }
                }
            })
        mIosChoosDialog.show()
        }

    override fun initViews() {
        super.initViews()
        findViewById<ImageView>(R.id.ibToolbarMore).setVisibility(
            View.GONE
        )
        // In create mode only the title changes and tvContactCreate stays as the save action. In
        // edit mode that view is hidden, and btnToolbarSend is shown, labelled as save, on a white
        // background.
        if (!modifyMode) {
            findViewById<TextView>(R.id.tvTitle).setText("通讯录+")
        } else {
            findViewById<TextView>(R.id.tvTitle).setText("修改信息")
            findViewById<ImageView>(R.id.ibToolbarMore).setVisibility(
                View.GONE
            )
            val btnSend =
                findViewById<Button>(R.id.btnToolbarSend)
            btnSend.setVisibility(View.VISIBLE)
            if (friend != null) {
                val tvNickName =
                    findViewById<TextView>(R.id.etNickName)
                // The nickname field shows the stored name, not displayName.
                tvNickName.text = friend!!.name
                findViewById<ImageView>(R.id.ivAvatar).setVisibility(
                    View.VISIBLE
                )
                ImageUtils.loadImage(
                    this,
                    friend!!.portraitUri,
                    findViewById<ImageView>(R.id.ivAvatar),
                    R.drawable.icon_default_avatar
                )
                // Starting avatarUri at the existing portrait lets the user save without picking a
                // new avatar. The avatar check passes and the portrait is kept.
                avatarUri = friend!!.portraitUri
            }
            findViewById<AutoLinearLayout>(R.id.root).setBackgroundColor(
                ContextCompat.getColor(
                    this,
                    R.color.white
                )
            )
            findViewById<TextView>(R.id.tvContactCreate).setVisibility(
                View.GONE
            )
            val btnToolbarSend =
                findViewById<Button>(R.id.btnToolbarSend)
            btnToolbarSend.text = "保存"
        }
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        // Photo results are not checked against resultCode. Only data is checked, and it must hold
        // a non-empty Photo list under the EasyPhotos result key.
        if (requestCode == REQUEST_EASY_PHOTOS) {
            if (data != null) {
                val resultPhotos =
                    data.getParcelableArrayListExtra<Photo>("keyOfEasyPhotosResult")
                if (resultPhotos != null && resultPhotos.size > 0) {
                    showSelectedPhotos(resultPhotos)
                }
            }
        } else if (requestCode == REQUEST_INPUT_NICKNAME) {
            // Unlike photo results, the nickname result needs RESULT_OK and non-null data before
            // the field changes.
            if (resultCode == Activity.RESULT_OK && null != data) {
                val text = data.getStringExtra("input")
                findViewById<TextView>(R.id.etNickName).text = text
            }
        } else if (requestCode == REQUEST_AVATAR_LIBRARY) {
            if (resultCode == Activity.RESULT_OK) {

                // The raw value from the avatar library is what gets stored. getImageUrl only
                // builds the address used for display here.
                avatarUri = data!!.getStringExtra("avatar")
                val avatarUrl: String = ImageUtils.getImageUrl(avatarUri)
                val ivAvatar = findViewById<ImageView>(R.id.ivAvatar)
                ivAvatar.visibility = View.VISIBLE
                Glide.with(this)
                    .load(avatarUrl)
                    .into(findViewById<ImageView>(R.id.ivAvatar))

            }
        }
        // The base class runs only after this activity has handled the request codes it knows.
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Each loop pass overwrites avatarUri and reloads the image. With three photos, the third
     * one's path is the one kept. The file path is stored, but the image is loaded from photo.uri.
     */
    private fun showSelectedPhotos(selectPhotos: ArrayList<Photo>?) {
        if (selectPhotos != null && selectPhotos.size > 0) {
            //有选择图片
            for (photo in selectPhotos) {
                avatarUri = photo.path
                val ivAvatar = findViewById<ImageView>(R.id.ivAvatar)
                ivAvatar.visibility = View.VISIBLE
                Glide.with(this)
                    .load(photo.uri)
                    .into(findViewById<ImageView>(R.id.ivAvatar))
            }
        }
    }

}
