/*
 * Shows a feed of posts read from the local database, newest first, with each row's author, text,
 * image grid, time, comments and likes, under a collapsing header whose title bar fades in as the
 * page scrolls. loadCircles reads the posts and calls setupAdapter, which builds a new row adapter
 * each time; it runs on every resume, after every returned activity result and after a delete. The
 * row menu opens like and comment screens, and onActivityResult writes their results back to the
 * database before reloading. A bus subscription keeps the watermark banner in step, and the header
 * heights measured on first layout drive onAlphaScroll.
 */
package com.cyvatia.xiniu.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.gyf.immersionbar.ImmersionBar
import com.lqr.adapter.LQRAdapterForRecyclerView
import com.lqr.adapter.LQRHeaderAndFooterAdapter
import com.lqr.adapter.LQRViewHolderForRecyclerView
import com.lqr.recyclerview.LQRRecyclerView
import com.cyvatia.core.MoonUtils
import com.cyvatia.xiniu.R
import com.cyvatia.xiniu.bean.CircleImage
import com.cyvatia.xiniu.bean.UserInfoResp
import com.cyvatia.xiniu.db.DBManager
import com.cyvatia.xiniu.db.model.Circle
import com.cyvatia.xiniu.db.model.Comment
import com.cyvatia.xiniu.db.model.Friend
import com.cyvatia.xiniu.model.cache.UserCache
import com.cyvatia.xiniu.rx.RxBus
import com.cyvatia.xiniu.rx.event.WaterMarkEvent
import com.cyvatia.xiniu.ui.base.BaseActivity
import com.cyvatia.xiniu.ui.presenter.CircleMainAtPresenter
import com.cyvatia.xiniu.ui.view.ICircleMainAtView
import com.cyvatia.xiniu.ui.view.ObservableAlphaScrollView
import com.cyvatia.xiniu.ui.view.ninegrid.ImageNineGridView
import com.cyvatia.xiniu.util.ImageUtils
import com.cyvatia.xiniu.util.SPUtils
import com.cyvatia.xiniu.util.StringUtils
import com.cyvatia.xiniu.util.TimeUtils
import com.cyvatia.xiniu.util.UIUtils
import com.cyvatia.xiniu.wight.dialog.TransferChooseDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import java.util.ArrayList
import java.util.Date
import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.android.synthetic.main.activity_like_wchat.*

class CircleMainActivity : BaseActivity<ICircleMainAtView, CircleMainAtPresenter>(), ICircleMainAtView, ObservableAlphaScrollView.OnAlphaScrollChangeListener {

    // Measured once in the first global layout callback of llScHead; zero until then.
    private var titleHeight: Int = 0
    private var headHeight: Int = 0
    // Set to headHeight minus titleHeight, the scroll offset at which the header has slid fully
    // under the title bar.
    private var scrollRange = 0 //scrollRange 为滚动总距离
    private val fadeDistance = 30 //fadeDistance 为渐变距离
    // Watermark-event subscription made in initViews and disposed in onDestroy so the bus stops
    // calling into a destroyed activity.
    var subscription: Disposable? = null

    override fun getLayoutId(): Int
        = R.layout.activity_like_wchat

    // Wrapper from circleAdapter that is actually set on rlCircle; replaced on every setupAdapter
    // call.
    private var headerAdapter: LQRHeaderAndFooterAdapter? = null
    private var circles: List<Circle> = ArrayList()
    var circleAdapter: LQRAdapterForRecyclerView<Circle>? = null

    // Called from onResume, onActivityResult and the delete action, so every path that changes
    // posts rebuilds the whole list from the database.
    private fun loadCircles() {
        // newest first: the list from the database is reversed in place
        val circles = DBManager.getInstance().circles
        circles.reverse()
        this.circles = circles
        setupAdapter()
    }


    // Two-step guide: the first flag not yet stored decides which image appears, and each tap
    // stores a flag so a finished step is not shown again.
    private fun showGuide() {
        val sp = SPUtils.getInstance(this)
        if (!sp.getBoolean("GUIDE3", false)) {
            rlGuide.visibility = View.VISIBLE
            ivGuide.setImageResource(R.drawable.guide3)
            // Mutable flag captured by the click lambda: the first tap stores GUIDE3 and switches
            // to the second image, a later tap stores GUIDE4 and hides the overlay.
            val isFirstGuide = AtomicBoolean(true)
            tvGuide.setOnClickListener {
                if (isFirstGuide.get()) {
                    SPUtils.getInstance(this).putBoolean("GUIDE3", true)
                    isFirstGuide.set(false)
                    ivGuide.setImageResource(R.drawable.guide4)
                } else {
                    SPUtils.getInstance(this).putBoolean("GUIDE4", true)
                    rlGuide.visibility = View.GONE
                }
            }
        } else if (!sp.getBoolean("GUIDE4", false)) {
            rlGuide.visibility = View.VISIBLE
            ivGuide.setImageResource(R.drawable.guide4)
            tvGuide.setOnClickListener {
                SPUtils.getInstance(this).putBoolean("GUIDE4", true)
                rlGuide.visibility = View.GONE
            }
        }
    }

    // Binds every field of a row on each call to convert, so each branch below must set visibility
    // and text itself rather than rely on the recycled view.
    private fun setupAdapter() {
        circleAdapter = object : LQRAdapterForRecyclerView<Circle>(this, circles, R.layout.circle_main_adapter_link_view) {
            override fun convert(helper: LQRViewHolderForRecyclerView, item: Circle, position: Int) {

                val ivHeader = helper.getView<ImageView>(R.id.ivHeader)
                // A post with a null or empty userId is treated as the current user's own; only
                // these rows show the delete label.
                if (item.userId == UserCache.getId() || item.userId.isNullOrEmpty()) {
                    Glide.with(this@CircleMainActivity).load(ImageUtils.getImageUri(this@CircleMainActivity, UserCache.getAvatar())).placeholder(R.drawable.icon_default_avatar).centerCrop().into(ivHeader)
                    helper.setText(R.id.tvName, UserCache.getName())
                    helper.getView<View>(R.id.tv_del).visibility = View.VISIBLE
                } else {
                    // Friends are looked up per bind from the database, so a renamed friend shows
                    // the new name on the next bind.
                    val friend = DBManager.getInstance().getFriendById(item.userId)
                    if (friend != null) {
                        // Portraits whose path contains the package name are loaded as they are;
                        // all others are resolved through ImageUtils.getImageUri first.
                        if (friend.portraitUri.contains(UIUtils.getPackageName())) {
                            Glide.with(this@CircleMainActivity).load(friend.portraitUri).placeholder(R.drawable.icon_default_avatar).centerCrop().into(ivHeader)
                        } else {
                            Glide.with(this@CircleMainActivity).load(ImageUtils.getImageUri(this@CircleMainActivity, friend.portraitUri)).placeholder(R.drawable.icon_default_avatar).centerCrop().into(ivHeader)
                        }
                        helper.setText(R.id.tvName, friend.name)
                        helper.getView<View>(R.id.tv_del).visibility = View.GONE
                    } else {
                        // An author no longer stored: nothing of the row's earlier post stays.
                        Glide.with(this@CircleMainActivity).load(R.drawable.icon_default_avatar).centerCrop().into(ivHeader)
                        helper.setText(R.id.tvName, "")
                        helper.getView<View>(R.id.tv_del).visibility = View.GONE
                    }
                }

                val contentText = helper.getView<TextView>(R.id.tv_content)
                // Hiding the view when there is no text keeps a recycled row from showing an
                // earlier post's content.
                if (item.content.isNullOrEmpty()) {
                    contentText.visibility = View.GONE
                } else {
                    contentText.visibility = View.VISIBLE
                    MoonUtils.showText(this@CircleMainActivity, contentText, String.format("%s", item.content), 0)
                }

                // allImg is a comma-separated list; each entry must yield at least three parts,
                // and entries that do not are skipped.
                if (item.allImg != null) {
                    val imgs = item.allImg.split(",")
                    val images: MutableList<CircleImage> = ArrayList()
                    for (c in imgs.indices) {
                        val s = imgs[c]
                        // each entry holds url, width and height
                        val split = StringUtils.splitLastParts(s)
                        if (split != null && split.isNotEmpty()) {
                            if (split.size > 2) {
                                val image = CircleImage()
                                // For parts ["a.jpg", "300", "200"] the image gets url a.jpg,
                                // width 300 and height 200; a non-numeric size throws in toInt and
                                // the catch drops only that image.
                                try {
                                    image.setUrl(split[0])
                                    image.setWidth(split[1].toInt())
                                    image.setHeight(split[2].toInt())
                                    images.add(image)
                                } catch (ignored: Exception) {
                                }
                            }
                        }
                    }
                    val imageLayout = helper.getView<ImageNineGridView>(R.id.imageLayout)
                    // If every entry was dropped, the grid is hidden instead of rendering an empty
                    // list.
                    if (images.size > 0) {
                        imageLayout.render(images)
                    } else {
                        imageLayout.visibility = View.GONE
                    }
                }
                // Post time is stored as epoch milliseconds and shown as a relative time.
                helper.setText(R.id.tv_content_time, TimeUtils.formatTimeAgo(Date(item.time)))

                // The menu returns the chosen option's position as a string, so "0", "1" and "2"
                // follow the order of the three labels passed here.
                helper.getView<View>(R.id.iv_content_comment).setOnClickListener {
                    val dialog = TransferChooseDialog(this@CircleMainActivity, "点赞", "评论", "删除")
                    dialog.setOnResultChangeListener {
                        when (it) {
                            "0" -> {
                                UIUtils.showToast("点赞")
                                val intent = Intent(this@CircleMainActivity, CreateGroupActivity::class.java)
                                intent.putExtra("isGetAContact", true)
                                intent.putExtra("isSingleSel", false)
                                intent.putExtra("circleId", item.circleId);
                                startActivityForResult(intent, REQUEST_LIKE)
                            }
                            "1" -> {
                                UIUtils.showToast("发表评论")
                                val intent = Intent(this@CircleMainActivity, CircleSubmitActivity::class.java)
                                intent.putExtra("isSubmit", false)
                                intent.putExtra("circleId", item.circleId)
                                startActivityForResult(intent, REQUEST_COMMENT)
                            }
                            "2" -> {
                                // Deletes the post in the database, then loadCircles builds a
                                // fresh adapter, so headerAdapter here already refers to the new
                                // wrapper.
                                DBManager.getInstance().deleteCircleById(item.circleId)
                                UIUtils.showToast("已删除")
                                loadCircles()
                                headerAdapter!!.notifyDataSetChanged()
                            }
                        }
                        // Dismissed after any choice, including an unknown one.
                        dialog.dismiss()
                    }
                    dialog.show()
                }

                // Nested scrolling is off so the outer scroll view, which drives the title fade,
                // receives all scroll motion.
                val rcvComment = helper.getView<LQRRecyclerView>(R.id.rv_comment)
                rcvComment.setNestedScrollingEnabled(false)
                val rlCommentView = helper.getView<View>(R.id.rl_comment_view)
                val viewLine = helper.getView<View>(R.id.view_line)
                val rlLikesView = helper.getView<RelativeLayout>(R.id.rl_likes_view)

                // A null result from the database becomes an empty list, so bindComments always
                // gets a list.
                val comments: MutableList<Comment> = ArrayList();
                val data: List<Comment>? = DBManager.getInstance().getCommentByCircleId(item.circleId)
                if (null != data) {
                    comments.addAll(data);
                }
                bindComments(rcvComment, comments)
                if (comments.size > 0) {
                    rlCommentView.visibility = View.VISIBLE
                } else {
                    rlCommentView.visibility = View.GONE
                    // The divider is hidden here but the likes block below sets it again, so likes
                    // alone decide its final visibility.
                    viewLine.visibility = View.GONE
                }

                val tvLikeName = helper.getView<TextView>(R.id.tv_likes_name)
                val ivLikes = helper.getView<ImageView>(R.id.iv_likes)

                // The like text is the joined friend names saved in onActivityResult and is shown
                // as stored.
                if (item.like != null && item.like.isNotEmpty()) {
                    rlLikesView.visibility = View.VISIBLE
                    tvLikeName.visibility = View.VISIBLE
                    ivLikes.visibility = View.VISIBLE
                    viewLine.visibility = View.VISIBLE
                    tvLikeName.text = item.like
                } else {
                    rlLikesView.visibility = View.GONE
                    tvLikeName.visibility = View.GONE
                    ivLikes.visibility = View.GONE
                    viewLine.visibility = View.GONE
                }

            }
        }
        // The header-and-footer wrapper is what the list displays, so notifications must go
        // through it rather than through circleAdapter.
        headerAdapter = (circleAdapter as LQRAdapterForRecyclerView<Circle>).headerAndFooterAdapter
        // Lets the enclosing scroll view handle scrolling for the post list as well.
        rlCircle.setNestedScrollingEnabled(false)
        rlCircle.setAdapter(headerAdapter)
        headerAdapter!!.notifyDataSetChanged()
    }


    // Sets a new comment adapter on every call, so each row bind replaces whatever the recycled
    // view held.
    private fun bindComments(recyclerView: LQRRecyclerView, list: List<Comment>) {

        recyclerView.setAdapter(object : LQRAdapterForRecyclerView<Comment>(this, list, R.layout.item_comment) {
            override fun convert(helper: LQRViewHolderForRecyclerView, item: Comment, position: Int) {
                val tvName = helper.getView<TextView>(R.id.tvName)
                // Name lookup order: current user, then stored friend, then three fixed ids; any
                // other unknown id sets no text.
                if (item.userId == UserCache.getId()) {
                    tvName.text = UserCache.getName()
                } else {
                    val friend = DBManager.getInstance().getFriendById(item.userId)
                    if (friend == null) {
                        val userId = item.userId
                        if (userId != null) {
                            when (userId) {
                                "1000001" -> {
                                    tvName.text = String.format("%s", "马云")
                                }
                                "1000002" -> {
                                    tvName.text = String.format("%s", "马化腾")
                                }
                                "1000003" -> {
                                    tvName.text = String.format("%s", "李彦宏")
                                }
                            }
                        }
                    } else {
                        tvName.text = String.format("%s", friend.name)
                    }
                }
                // The ": " prefix makes the content read as a continuation of the name beside it.
                MoonUtils.showText(this@CircleMainActivity, helper.getView(R.id.tvContent), String.format(": %s", item.content), 0)
            }
        })
    }


    override fun initData() {
        super.initData()

        // Both the header block and the avatar open the same screen.
        val onClickListener = View.OnClickListener {
            startActivity(Intent(this@CircleMainActivity, CircleMoreActivity::class.java))
        }
        llScHead.setOnClickListener(onClickListener)
        iv_circle_main_icon.setOnClickListener(onClickListener)

        imageBack.setOnClickListener { finish() }
        iv_back_white.setOnClickListener { finish() }
        // The two add buttons are the dark and white variants swapped by onAlphaScroll, so both
        // need the same action.
        val onClickListener1 = View.OnClickListener {
            val intent = Intent(this@CircleMainActivity, CircleSubmitActivity::class.java)
            startActivityForResult(intent, REQUEST_ADD_CONTENT)
        }
        iv_add_content.setOnClickListener(onClickListener1)
        iv_add_content_white.setOnClickListener(onClickListener1)
        // Tapping the watermark banner opens the VIP screen.
        rl_waterMark.setOnClickListener {
            startActivity(Intent(this, VipActivity::class.java))
        }
    }

    override fun initViews() {
        super.initViews()
        ImmersionBar.with(this).navigationBarColor(R.color.main_bottom_bg).statusBarDarkFont(false).addTag(
                "PicAndColor")
                .navigationBarDarkIcon(true).init()
        showGuide()
        // The banner is hidden only when user info exists and marks the user as VIP; missing info
        // shows it.
        val userInfoResp = UserCache.getUserInfoResp()
        if (null != userInfoResp && null != userInfoResp.getData()) {
            val data: UserInfoResp.DataBean = userInfoResp.getData()
            if (data.isIs_vip()) {
                setWaterMarkVisible(false)
            } else {
                setWaterMarkVisible(true)
            }
        } else {
            setWaterMarkVisible(true)
        }
        // Later WaterMarkEvent posts override the initial choice; observeOn moves delivery to the
        // main thread before views are touched.
        subscription = RxBus.observe(WaterMarkEvent::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer { event ->
            setWaterMarkVisible(event.isShow)
        })

        // Heights are read only after layout, because measuredHeight is zero before the first
        // pass.
        llScHead.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removed at once so the heights are taken a single time.
                llScHead.viewTreeObserver.removeOnGlobalLayoutListener(this)
                titleHeight = llTitle.measuredHeight
                headHeight = llScHead.measuredHeight
                scrollRange = headHeight - titleHeight
                // Registered only after scrollRange is known, so onAlphaScroll never compares
                // against the initial zero.
                scrollView.setOnAlphaScrollChangeListener(this@CircleMainActivity)
            }
        })
        tv_circle_main_nick.text = "" + UserCache.getName()
        // Loads the cached avatar value directly, unlike the rows, which resolve it through
        // ImageUtils.getImageUri.
        Glide.with(this).load(UserCache.getAvatar()).placeholder(R.drawable.icon_default_avatar).into(iv_circle_main_icon)
    }



    // Whatever the request or result code, the list is reloaded at the end, so a cancelled screen
    // also refreshes the feed.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_COMMENT && resultCode == Activity.RESULT_OK) {
            circleAdapter!!.notifyDataSetChangedWrapper()
        } else if (requestCode == REQUEST_ADD_CONTENT && resultCode == Activity.RESULT_OK) {
        } else if (requestCode == REQUEST_LIKE && resultCode == Activity.RESULT_OK) {
            // The picker returns the chosen contacts and echoes circleId; their names are joined
            // into one string and saved as the post's like text.
            val friends = data!!.getSerializableExtra("contact") as ArrayList<Friend>
            val circleId = data.getStringExtra("circleId")
            val circle = DBManager.getInstance().getCircleById(circleId)
            val likeNames = StringUtils.joinFriendNames(friends)
            circle.setLike(likeNames)
            DBManager.getInstance().saveOrUpdateCircle(circle)
        }
        loadCircles()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (subscription != null && !subscription!!.isDisposed) {
            subscription!!.dispose()
        }
    }

    // Reloads posts and rereads the avatar, cover and unread count from preferences each time the
    // screen returns to the front.
    override fun onResume() {
        super.onResume()
        loadCircles()
        val sp = SPUtils.getInstance(this)
        val avatarPath = sp.getString("USER_AVATAR", "")
        // An empty stored avatar path falls back to the bundled default picture.
        if (avatarPath == "") {
            Glide.with(this).load(R.drawable.icon_default_avatar).centerCrop().into(qmuiIvNewMessage)
        } else {
            ImageUtils.loadImage(this, avatarPath, qmuiIvNewMessage, R.drawable.icon_default_avatar)
        }
        val coverPath = sp.getString("CIRCLE_BG", "")
        // With no custom background stored, the bundled cover image is used; a stored value is
        // resolved through ImageUtils.getImageUri with the same image as placeholder.
        if (coverPath == "") {
            Glide.with(this).load(R.drawable.sea).centerCrop().into(ivCover)
        } else {
            Glide.with(this).load(ImageUtils.getImageUri(this, coverPath)).placeholder(R.drawable.sea).centerCrop().into(ivCover)
        }

        val noRead = sp.getInt("CIRCLE_NO_READ", 0)
        // The unread bar appears only for a non-zero count and shows the count with a fixed
        // suffix.
        if (noRead == 0) {
            llNoRead.visibility = View.GONE
        } else {
            llNoRead.visibility = View.VISIBLE
            tvNewMessage.text = "${noRead}条新消息"
        }
    }

    // Request codes for the screens started here; onActivityResult branches on these values.
    companion object {
        const val REQUEST_ADD_CONTENT = 1000
        const val REQUEST_COMMENT = 1001
        const val REQUEST_LIKE = 1002
    }

    override fun createPresenter(): CircleMainAtPresenter {
        return CircleMainAtPresenter(this)
    }

    // GONE rather than INVISIBLE, so the banner takes no space when hidden.
    private fun setWaterMarkVisible(isShow: Boolean) {
        rl_waterMark.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    // Picks one of four bands from scrollY; with headHeight 600 and titleHeight 150, scrollRange
    // is 450, so 0–420 is the first band, 421–450 the second, 451–480 the third and above 480 the
    // last.
    override fun onAlphaScroll(scrollY: Int) {
        // Queued on the current thread's looper with zero delay, so the changes run after the
        // scroll callback returns instead of inline.
        Handler().postDelayed({
            when {
                // Header still showing: dark controls hidden, white variants shown, light status
                // bar text and a fully transparent title background.
                scrollY <= scrollRange - fadeDistance -> {
                    ivText.alpha = 0f
                    imageBack.alpha = 0f
                    iv_add_content.alpha = 0f
                    iv_back_white.visibility = View.VISIBLE
                    iv_add_content_white.visibility = View.VISIBLE
                    ImmersionBar.with(this).statusBarDarkFont(false).init()
                    imageBack.isSelected = false
                    iv_add_content.isSelected = false
                    llTitle.setBackgroundColor(Color.argb(0, 242, 242, 242))
                }
                // Same as the band above but leaves the title background as it was.
                scrollY <= scrollRange -> {
                    //y在透明范围内，
                    ivText.alpha = 0f
                    imageBack.alpha = 0f
                    iv_add_content.alpha = 0f
                    iv_back_white.visibility = View.VISIBLE
                    iv_add_content_white.visibility = View.VISIBLE
                    ImmersionBar.with(this).statusBarDarkFont(false).init()
                    imageBack.isSelected = false
                    iv_add_content.isSelected = false
                }
                // Title content appears with dark status bar text, yet the background stays
                // transparent until scrollY passes scrollRange + fadeDistance.
                scrollY <= scrollRange + fadeDistance -> {
                    ivText.alpha = 1f
                    imageBack.alpha = 1f
                    iv_add_content.alpha = 1f
                    iv_back_white.visibility = View.GONE
                    iv_add_content_white.visibility = View.GONE
                    ImmersionBar.with(this).statusBarDarkFont(true).init()
                    imageBack.isSelected = true
                    iv_add_content.isSelected = true
                    llTitle.setBackgroundColor(Color.argb(0, 242, 242, 242))
                }
                else -> {
                    //y到达滚动范围和固定值之和，也就是当渐变距离结束后，保持目标颜色
                    ivText.alpha = 1f
                    imageBack.alpha = 1f
                    iv_add_content.alpha = 1f
                    iv_back_white.visibility = View.GONE
                    iv_add_content_white.visibility = View.GONE
                    ImmersionBar.with(this).statusBarDarkFont(true).init()
                    imageBack.isSelected = true
                    iv_add_content.isSelected = true
                    // Only this band makes the title bar opaque, so the background changes in one
                    // step rather than fading gradually.
                    llTitle.setBackgroundColor(Color.argb(255, 242, 242, 242))
                }
            }
        }, 0)
    }
}
