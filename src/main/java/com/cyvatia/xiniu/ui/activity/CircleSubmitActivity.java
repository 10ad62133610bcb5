/*
 * Lets the user write either a new circle post or a comment on an existing circle, chosen by the
 * isSubmit extra, and saves the result through DBManager. initPrepare reads the extras, initViews
 * adapts the screen to the mode, and initData wires the clicks. The name row picks a contact
 * through CreateGroupActivity, the time row opens a date and time picker, and the submit text
 * calls submitCircle or submitComment. The chosen contact, the picked time and the images handed
 * to showImages stay in fields until submit, which writes one record, returns RESULT_OK and
 * closes. An emoji panel is toggled against the soft keyboard so that only one of the two shows.
 */
package com.cyvatia.xiniu.ui.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.Bind;

import com.bigkoo.pickerview.TimePickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.gyf.immersionbar.ImmersionBar;
import com.lqr.recyclerview.LQRRecyclerView;
import com.cyvatia.core.EmotionLayout;
import com.cyvatia.core.IEmotionExtClickListener;
import com.cyvatia.xiniu.R;
import com.cyvatia.xiniu.db.DBManager;
import com.cyvatia.xiniu.db.model.Circle;
import com.cyvatia.xiniu.db.model.Comment;
import com.cyvatia.xiniu.db.model.Friend;
import com.cyvatia.xiniu.model.cache.UserCache;
import com.cyvatia.xiniu.ui.base.BaseActivity;
import com.cyvatia.xiniu.ui.presenter.CircleSubmitAtPresenter;
import com.cyvatia.xiniu.ui.view.ICircleSubmitAtView;
import com.cyvatia.xiniu.util.DbUtil;
import com.cyvatia.xiniu.util.L;
import com.cyvatia.xiniu.util.TimeUtils;
import com.cyvatia.xiniu.util.UIUtils;
import com.cyvatia.xiniu.wight.SoftKeyBoardListener;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CircleSubmitActivity extends BaseActivity<ICircleSubmitAtView, CircleSubmitAtPresenter>implements ICircleSubmitAtView {



    /**
     * True for a new circle post and false for a comment. It defaults to true when the extra is
     * absent, and it steers both initViews and the submit click.
     */
    public boolean isSubmit;
    /**
     * Id of the circle that a comment belongs to. It is read only by submitComment.
     */
    public String circleId;

    @Override
    public void initPrepare() {
        super.initPrepare();

        // initViews branches on isSubmit, so these extras have to be read before it runs.
        isSubmit = this.getIntent().getBooleanExtra("isSubmit",true);
        circleId = this.getIntent().getStringExtra("circleId");

        // White status bar with dark text, the main bottom colour on the navigation bar, and dark
        // icons on both.
        ImmersionBar.with(this).statusBarColor(R.color.white).navigationBarColor(R.color.main_bottom_bg).statusBarDarkFont(true).navigationBarDarkIcon(true).init();

    }

    public static final int requestCodeImage = 1000;
    public static int requestCodeAlbum = 1001;
    public static int requestCodeCapture = 1002;
    public static int requestCodeMember = 1003;
    /**
     * Request code that onActivityResult matches for the contact chosen in CreateGroupActivity.
     */
    public static int requestCodeContact = 1004;
    /**
     * Stays null until showImages is called. submitCircle treats null as no images.
     */
    public ArrayList<String> selectedImages;
    /**
     * Null until a contact comes back in onActivityResult. While it is null, saves use the id from
     * UserCache.
     */
    public Friend contact;
    public String userName;
    @Bind(R.id.iv_emoji)
    public ImageView  ivEmoji;
    @Bind(R.id.etContent)
    public EditText mEtContent;
    @Bind(R.id.rvMember)
    public LQRRecyclerView mRvMember;
    @Bind(R.id.rl_content)
    public LinearLayout mLlContent;
    @Bind(R.id.iv_emo)
    public ImageView ivEmo;
    @Bind(R.id.tv_add)
    public LinearLayout mLlMore;
    @Bind(R.id.rlName)
    public AutoRelativeLayout rlName;
    @Bind(R.id.tvSelContactName)
    public TextView tvSelContactName;
    @Bind(R.id.rlTime)
    public AutoRelativeLayout rlTime;
    @Bind(R.id.tvSubmitTime)
    public TextView tvSubmitTime;
    @Bind(R.id.panel_emoji)
    public RelativeLayout panelEmoji;
    /**
     * Epoch milliseconds of the picked time. 0 means no time has been picked, which submitCircle
     * rejects.
     */
    public long submitTime;
    @Bind(R.id.tvCancel)
    public TextView tvCancel;
    @Bind(R.id.tvSubmit)
    public TextView tvSubmit;

    /**
     * Saves a comment on circleId and closes. Only exactly empty text is rejected, so text made of
     * spaces passes. The author is the picked contact or, without one, the id from UserCache. The
     * comment id comes from DbUtil.currentTimestamp.
     */
    private void submitComment(){
        String content = mEtContent.getText().toString();
        if(content.equals("")){
            UIUtils.showToast("请输入内容");
            return;
        }
        Friend friend = contact;
        String userId = "";
        if (friend!=null){
             userId = friend.getUserId();
        }else {
            userId= UserCache.getId();
        }

        if (isSubmit&&submitTime==0){
            UIUtils.showToast("请选择发表时间");
            return;
        }

        // 保存
        Comment comment = new Comment();
        comment.setCircleId(circleId);
        comment.setUserId(userId);
        comment.setContent(content);
        comment.setCommentId(DbUtil.currentTimestamp());
        DBManager.getInstance().saveOrUpdatComment(comment);
        // RESULT_OK tells the caller that a record was saved. Leaving through the cancel text
        // calls finish alone and keeps the default canceled result.
        setResult(RESULT_OK);
        finish();

    }
    private void hideEmojiPanel() {
        // 隐藏表情板
        panelEmoji.setVisibility(View.GONE);
    }

    @Bind(R.id.el_emotion)
    public EmotionLayout mElEmotion;

    /**
     * Links the emotion keyboard to mEtContent so that picked emotions go into the text box. The
     * add and setting buttons only write a log line.
     */
    private void initEmotionLayout() {
        mElEmotion.setEmotionAddVisiable(true);
        mElEmotion.setEmotionSettingVisiable(true);
        mElEmotion.attachEditText(mEtContent);
        mElEmotion.setVisibility(View.VISIBLE);
        mElEmotion.setEmotionExtClickListener(new IEmotionExtClickListener() {
            @Override
            public void onEmotionSettingClick(View v) {
                L.log("点击Settin");
            }

            @Override
            public void onEmotionAddClick(View v) {
                L.log("点击");
            }
        });
    }

    /**
     * The 200 ms delay lets the keyboard close before the panel appears. If the keyboard opens
     * again, keyBoardShow hides the panel.
     */
    private void showEmojiPanel() {
        // 隐藏键盘
        UIUtils.hideKeyboard(this);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 显示表情板
                panelEmoji.setVisibility(View.VISIBLE);
            }
        }, 200);
    }
    private void loadEmptyImage() {
        Glide.with(this).load("").into(new SimpleTarget() {

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
                super.onLoadCleared(placeholder);

            }

            @Override
            public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {


            }
        });
    }
    @Bind(R.id.tvSubmitTimeTip)
    public TextView tvSubmitTimeTip;
    @Bind(R.id.tvSubmitContactTip)
    public TextView tvSubmitContactTip;

    @Override
    public void initData() {
        super.initData();
        // Asks CreateGroupActivity for a single contact. The answer comes back to onActivityResult
        // under requestCodeContact.
        rlName.setOnClickListener(v -> {
            Intent intent = new Intent(this, CreateGroupActivity.class);
            intent.putExtra("isGetAContact",true);
            intent.putExtra("isSingleSel",true);
            this.startActivityForResult(intent,requestCodeContact);
        });
        rlTime.setOnClickListener(v -> {
            showTimePicker();
        });
        tvCancel.setOnClickListener(v -> finish());
        // The same button saves either a circle or a comment, depending on the mode read in
        // initPrepare.
        tvSubmit.setOnClickListener(v -> {
            if (isSubmit){
                submitCircle();
            }else {
                submitComment();
            }
        });
        ivEmoji.setOnClickListener(v -> {
            // Clearing focus first makes the next tap on the text box a fresh focus gain, which
            // the focus listener below uses to hide the panel.
            mEtContent.clearFocus();
            if (panelEmoji.getVisibility() == View.VISIBLE){
                hideEmojiPanel();
            }else {
                showEmojiPanel();
            }

        });

        // 文本框获取焦点时隐藏表情板
        mEtContent.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus)
            {
                hideEmojiPanel();
            }
        });

        // 监听软键盘弹起
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardHide(int height) {

            }

            @Override
            public void keyBoardShow(int keyBoardHeight) {
                hideEmojiPanel();
            }
        });

    }

    @Override
    public void initViews() {
        super.initViews();
        initEmotionLayout();
        // Post mode starts the presenter and leaves the layout as it is. Comment mode hides the
        // time row and the member list, and relabels the submit button and both tips.
        if (isSubmit){
            presenter.init();
        }else {
            rlTime.setVisibility(View.GONE);
            tvSubmit.setText("提交");
            tvSubmitContactTip.setText("评论人");
            tvSubmitTimeTip.setText("评论时间");
            getRecyclerView().setVisibility(View.GONE);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Only requestCode and data are checked, not resultCode. Any Intent carrying a contact
        // extra replaces the current contact.
        if (requestCode==requestCodeContact&&data!=null){
            contact = (Friend) data.getSerializableExtra("contact");
            if (contact!=null){
                // Concatenating with an empty literal shows the text null when the name is null,
                // instead of throwing.
                tvSelContactName.setText(""+contact.getName());
            }
        }
    }

    /**
     * Opens a picker with columns for year, month, day, hour and minute, and seconds switched off.
     * A pick sets submitTime and shows its formatted text in tvSubmitTime.
     */
    private void showTimePicker(){
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        startDate.set(1900,0,23);
        Calendar endDate = Calendar.getInstance();
        //时间选择器
        TimePickerView pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调

                String selTime = TimeUtils.formatDate(date.getTime());
                // Stores the full millisecond value of the chosen date. The formatted text is only
                // for display.
                submitTime = date.getTime();
                tvSubmitTime.setText(selTime);
            }
        })
                .setType(new boolean[]{true, true, true, true, true, false})
                .setLabel("年", "月", "日", "时", "分", "")
                .isCenterLabel(false)
                .setSubCalSize(14)
                .setTitleSize(14)
                .setTitleColor(R.color.txtColor)
                .setSubmitColor(R.color.txtColor)
                .setCancelColor(R.color.txtColor)
                .setTitleBgColor(R.color.black0)
                .setContentSize(15)
                .setTitleText("添加时间")
                .build();
        pvTime.show();
    }

    @Override
    public CircleSubmitAtPresenter createPresenter() {
        return new CircleSubmitAtPresenter(this);
    }

    @Override
    public LQRRecyclerView getRecyclerView() {
        return mRvMember;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_circle_submit;
    }

    /**
     * Replaces the image list kept for submitCircle rather than merging into it.
     */
    @Override
    public void showImages(ArrayList<String> images) {
        selectedImages = images;
    }



    /**
     * Saves a new circle and closes with RESULT_OK. Images are joined before validation. The post
     * is refused only when the text is empty and no image list was ever set, so a non-null list
     * lets empty text through. A time must also be picked. The circle id comes from
     * DbUtil.currentTimestamp, and the author is chosen as in submitComment.
     */
    private void submitCircle() {

        String content = mEtContent.getText().toString();
        StringBuffer allImg = new StringBuffer();
        if (selectedImages!=null){
            // Each path is followed by a comma, so ["a.jpg", "b.jpg"] appends "a.jpg,b.jpg,"; the
            // last comma is then dropped.
            for (String img : selectedImages) {
                allImg.append(img+",");
            }
            if (allImg.length()>2){
                allImg.setLength(allImg.length()-1);
            }
        }

        if (content.isEmpty() && selectedImages==null) {
            UIUtils.showToast("请填写内容或选择图片");
            return;
        }
        Friend friend = contact;
        String userId = "";
        if (friend!=null){
             userId = friend.getUserId();
        }else {
            userId= UserCache.getId();
        }

        if (isSubmit&&submitTime==0){
            UIUtils.showToast("请选择发表时间");
            return;
        }
        // 保存
        Circle circle = new Circle();
        circle.setCircleId(DbUtil.currentTimestamp());
        circle.setUserId(userId);
        circle.setContent(content);
        // The picked time, not the save time, becomes the circle's time. It is non-zero here
        // because of the check above.
        circle.setTime(submitTime);
        circle.setAllImg(allImg.toString());
        DBManager.getInstance().saveOrUpdateCircle(circle);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressedSupport() {
        if (panelEmoji.getVisibility() == View.VISIBLE) {
            panelEmoji.setVisibility(View.GONE);
            return;
        }
        super.onBackPressedSupport();
    }
}
