/*
 * Turns a list of chat Message records into RecyclerView rows for one chat session.
 * getItemViewType resolves each message's type, lazily deriving it from the stored msgType, and
 * returns a layout resource id as the view type. For claim-able items such as red packets and
 * transfers, the id also depends on the isGet flag. convert hands each row to bindMessage, which
 * loads the sender avatar and then dispatches on the same type to a bind helper. Each helper fills
 * that layout's views and wires click listeners that call back into presenter.getSessionView().
 * The listeners look up the message through the shared messages list at the holder's current
 * adapter position.
 */
package com.cyvatia.xiniu.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lqr.adapter.LQRAdapterForRecyclerView;
import com.lqr.adapter.LQRViewHolderForRecyclerView;
import com.cyvatia.core.MoonUtils;
import com.cyvatia.xiniu.R;
import com.cyvatia.xiniu.db.DBManager;
import com.cyvatia.xiniu.db.model.Friend;
import com.cyvatia.xiniu.db.model.Message;
import com.cyvatia.xiniu.model.cache.UserCache;
import com.cyvatia.xiniu.ui.presenter.SessionAtPresenter;
import com.cyvatia.xiniu.util.DbUtil;
import com.cyvatia.xiniu.util.ImageUtils;
import com.cyvatia.xiniu.util.L;
import com.cyvatia.xiniu.util.UIUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SessionAdapterV2 extends LQRAdapterForRecyclerView<Message> {

    /**
     * The view types returned by getItemViewType are these layout resource ids themselves, so two
     * constants that hold the same resource produce one shared view type.
     */
    public static final int LAYOUT_SYSTEM_TIME = R.layout.chatting_item_system_time;
    public static final int LAYOUT_RED_PACKET = R.layout.chatting_item_red_packet;
    public static final int LAYOUT_TEXT_RIGHT = R.layout.chatting_item_msg_text_right;
    public static final int LAYOUT_TEXT_LEFT = R.layout.chatting_item_msg_text_left;
    public static final int LAYOUT_IMAGE_RIGHT = R.layout.chatting_item_msg_image_right;
    public static final int LAYOUT_IMAGE_LEFT = R.layout.chatting_item_msg_image_left;
    public static final int LAYOUT_IMAGE_SEND = R.layout.item_image_send;
    public static final int LAYOUT_YUYIN_RIGHT = R.layout.chatting_item_msg_yuyin_right;
    public static final int LAYOUT_SYSTEM_OTHER = R.layout.chatting_item_system_other;
    /**
     * Holds the same resource as LAYOUT_YUYIN_RIGHT, so it yields the same view type and holders
     * are shared between them.
     */
    public static final int LAYOUT_YUYIN_RIGHT_SECOND = R.layout.chatting_item_msg_yuyin_right;
    public static final int LAYOUT_YUYIN_LEFT = R.layout.chatting_item_msg_yuyin_left;
    public static final int LAYOUT_SHIPING_RIGHT_WECHAT = R.layout.chatting_item_msg_chat_shiping_right_we_chat;
    public static final int LAYOUT_SHIPING_LEFT_WECHAT = R.layout.chatting_item_msg_chat_shiping_left_we_chat;
    public static final int LAYOUT_CHAT_VOICE_RIGHT_WECHAT = R.layout.chatting_item_msg_chat_voice_right_we_chat;
    public static final int LAYOUT_CHAT_VOICE_LEFT_WECHAT = R.layout.chatting_item_msg_chat_voice_left_we_chat;
    public static final int LAYOUT_RED_PACKET_LEFT = R.layout.chatting_item_msg_red_packet_left;
    public static final int LAYOUT_RED_PACKET_RECEIVE = R.layout.item_red_packet_receive;
    public static final int LAYOUT_RED_PACKET_RIGHT = R.layout.chatting_item_msg_red_packet_right;
    public static final int LAYOUT_RED_PACKET_SEND = R.layout.item_red_packet_send;
    public static final int LAYOUT_TRANSFER_RIGHT_SEND = R.layout.chatting_item_msg_transfer_accounts_right_send;
    public static final int LAYOUT_TRANSFER_RIGHT = R.layout.chatting_item_msg_transfer_accounts_right;
    public static final int LAYOUT_TRANSFER_LEFT = R.layout.chatting_item_msg_transfer_accounts_left;
    public static final int LAYOUT_TRANSFER_LEFT_RECEIVER = R.layout.chatting_item_msg_transfer_accounts_left_receiver;
    /**
     * Holds the same resource as LAYOUT_SYSTEM_TIME, so it is the same view type as the default
     * row returned by getItemViewType.
     */
    public static final int LAYOUT_SYSTEM_TIME_SECOND = R.layout.chatting_item_system_time;

    /**
     * Kept for Glide requests, colour lookups and image Uri resolution in the bind helpers.
     */
    public Context context;
    /**
     * The same list object passed to the base constructor; every click handler indexes into it by
     * adapter position, so edits must go into this list for clicks to resolve to the message that
     * is on screen.
     */
    public List<Message> messages;
    /**
     * Minimum voice bubble width in pixels, used by bindVoiceBubble for clips of two seconds or
     * less and as the base that longer clips add to.
     */
    public int baseWidth = UIUtils.dpToPx(73);
    /**
     * Supplies isGroup for bindGroupName and the session view that receives every row click.
     */
    public SessionAtPresenter presenter;

    /**
     * datas is stored both in the base adapter and in messages, and presenter must be non-null
     * before any row is bound or clicked, since every bind helper dereferences it.
     */
    public SessionAdapterV2(Context context, List<Message> datas, SessionAtPresenter presenter) {
        super(context, datas);
        this.context = context;
        messages = datas;
        this.presenter = presenter;
    }


    /**
     * Picks the row layout for a position. If the message has no type yet, it is derived from
     * msgType and written back onto the message, so bindMessage later finds it already set. For
     * red packets and transfers the isGet flag chooses between the claimed and unclaimed layouts.
     * For example, a received red packet with isGet true gets LAYOUT_RED_PACKET_RECEIVE, and with
     * isGet false it gets LAYOUT_RED_PACKET_LEFT.
     */
    @Override
    public int getItemViewType(int position) {
        Message message = messages.get(position);
        if (message.getType() == null) {
            message.setType(DbUtil.INSTANCE.fromMsgType(message.getMsgType()));
        }
        switch (message.getType()) {
            case ENUMS_SEND_IMAGE: {
                return LAYOUT_IMAGE_RIGHT;
            }
            case ENUMS_SEND_TEXT: {
                return LAYOUT_TEXT_RIGHT;
            }
            case ENUMS_RECEIVE_TEXT: {
                return LAYOUT_TEXT_LEFT;
            }
            case ENUMS_RECEIVE_IMAGE: {
                return LAYOUT_IMAGE_LEFT;
            }
            case ENUMS_RECEIVE_VOICE: {
                return LAYOUT_YUYIN_LEFT;
            }
            case ENUMS_SEND_VOICE: {
                return LAYOUT_YUYIN_RIGHT;
            }
            case ENUMS_SEND_VOICE_CALL: {
                return LAYOUT_CHAT_VOICE_RIGHT_WECHAT;
            }
            case ENUMS_SEND_VIDEO_CALL: {
                return LAYOUT_SHIPING_RIGHT_WECHAT;
            }
            case ENUMS_RECEIVE_VOICE_CALL: {
                return LAYOUT_CHAT_VOICE_LEFT_WECHAT;
            }
            case ENUMS_RECEIVE_VIDEO_CALL: {
                return LAYOUT_SHIPING_LEFT_WECHAT;
            }
            case ENUMS_RECEIVE_RED_PACKET: {
                // A change to isGet changes the view type, so the row must be rebound through the
                // adapter for the other layout to be used.
                if (message.isGet()) {
                    return LAYOUT_RED_PACKET_RECEIVE;
                } else {
                    return LAYOUT_RED_PACKET_LEFT;
                }
            }
            case ENUMS_SEND_RED_PACKET: {
                if (message.isGet()) {
                    return LAYOUT_RED_PACKET_SEND;
                } else {
                    return LAYOUT_RED_PACKET_RIGHT;
                }
            }
            case ENUMS_SEND_TRANSFER: {
                // For a sent transfer the claimed state maps to LAYOUT_TRANSFER_RIGHT and the
                // unclaimed state maps to LAYOUT_TRANSFER_RIGHT_SEND, the reverse naming of the
                // received case below.
                if (message.isGet()) {
                    return LAYOUT_TRANSFER_RIGHT;
                } else {
                    return LAYOUT_TRANSFER_RIGHT_SEND;
                }
            }
            case ENUMS_RECEIVE_TRANSFER: {
                if (message.isGet()) {
                    return LAYOUT_TRANSFER_LEFT_RECEIVER;
                } else {
                    return LAYOUT_TRANSFER_LEFT;
                }

            }
            case ENUMS_RECALL_NOTIFICATION: {
                return LAYOUT_SYSTEM_OTHER;
            }
            case ENUMS_RECEIVE_VIDEO: {
                return R.layout.item_image_send;
            }
            case ENUMS_SEND_VIDEO: {
                return R.layout.chatting_item_msg_yuyin_right;
            }
            case ENUMS_SYS_RED_GET: {
                return R.layout.chatting_item_red_packet;
            }
            // The already-claimed transfer types reuse the claimed layouts of the plain transfer
            // types, so bindTransferAccount finds the same view ids there.
            case ENUMS_SEND_TRANSFER_GET: {
                return LAYOUT_TRANSFER_RIGHT;
            }
            case ENUMS_RECEIVE_TRANSFER_GET: {
                return LAYOUT_TRANSFER_LEFT_RECEIVER;
            }
            // Every type not listed, including ENUMS_RECALL_TIME, gets the system time layout,
            // whose tv_sendtime view bindSendTime fills.
            default: {
                return LAYOUT_SYSTEM_TIME;
            }
        }
    }

    /**
     * Called by the base adapter for each visible row. The holder's layout was chosen by
     * getItemViewType for the same position.
     */
    @Override
    public void convert(LQRViewHolderForRecyclerView holder, Message data, int position) {
        bindMessage(holder,data,position);
    }

    /**
     * Loads the avatar first; that step depends only on isSystemMsg, so it runs before the type is
     * resolved. The type is resolved again here in case this message object never went through
     * getItemViewType. Received types also call bindGroupName to show the sender's name in group
     * chats, while sent types skip it. A type with no case keeps whatever the layout shows apart
     * from the avatar.
     */
    private void bindMessage(LQRViewHolderForRecyclerView helper, Message message, int position) {
        loadAvatar(helper, message);
        if (message.getType() == null) {
            message.setType(DbUtil.INSTANCE.fromMsgType(message.getMsgType()));
        }

        switch (message.getType()) {
            case ENUMS_SEND_IMAGE: {
                bindImage(helper, message.getImgPath(), message.getImgWidth(), message.getImgHeight());

                break;
            }
            case ENUMS_RECEIVE_IMAGE: {
                bindGroupName(helper, message);
                bindImageWithSize(helper, message.getLocalImgPath(), message.getImgWidth(), message.getImgHeight());
                break;
            }
            case ENUMS_SEND_TEXT: {
                bindTextContent(helper, message.getTextContent());
                break;
            }
            case ENUMS_RECEIVE_TEXT: {
                bindGroupName(helper, message);
                bindTextMessage(helper, message.getTextContent());
                break;
            }
            case ENUMS_RECEIVE_VOICE: {
                bindGroupName(helper, message);
                // The received voice row passes isGet as isRecv, so an unheard clip shows the red
                // dot and a click on it goes to onVoiceClick.
                bindVoiceBubble(helper, message.getVoiceLength(), message.isGet());
                break;
            }
            case ENUMS_SEND_VOICE: {
                // Sent voice clips always pass true, so they never show the red dot and their
                // clicks go to onItemClick.
                bindVoiceLength(helper, message.getVoiceLength());
                break;
            }
            case ENUMS_SEND_VOICE_CALL: {
                bindVoiceCallTime(helper, message.getTextContent());
                break;
            }
            case ENUMS_SEND_VIDEO_CALL: {
                bindVideoCall(helper, message.getTextContent());
                break;
            }
            case ENUMS_RECEIVE_VOICE_CALL: {
                bindGroupName(helper, message);
                bindVoiceCall(helper, message.getTextContent());

                break;
            }
            case ENUMS_RECEIVE_VIDEO_CALL: {
                bindGroupName(helper, message);
                // Only the text is set here; unlike the sent video call row, no click listener is
                // attached.
                bindTimeText(helper, message.getTextContent());
                break;
            }
            case ENUMS_RECEIVE_RED_PACKET: {
                bindGroupName(helper, message);
                bindAccountLeft(helper, message.getTextContent(), message.isGet());

                break;
            }
            case ENUMS_SEND_RED_PACKET: {
                bindRedPacketAction(helper, message.getTextContent(), message.isGet());
                break;
            }
            case ENUMS_SEND_TRANSFER: {
                // extra1 carries the displayed amount and textContent carries the unclaimed
                // status; senderUserId picks the claimed status text.
                bindTransferSend(helper, message.getExtra1(), message.getTextContent(), message.isGet(), message.getSenderUserId());
                break;
            }

            case ENUMS_RECALL_NOTIFICATION: {
                // extra1 carries the quote-separated character offsets that bindNotification
                // colours inside textContent.
                bindNotification(helper, message.getTextContent(), message.getExtra1());
                break;
            }
            case ENUMS_RECALL_TIME: {
                bindSendTime(helper, message.getTextContent());
                break;
            }
            case ENUMS_RECEIVE_TRANSFER: {
                bindGroupName(helper, message);
                bindTransferReceive(helper, message.getExtra1(), message.getTextContent(), message.isGet(), message.getSenderUserId());
                break;
            }
            case ENUMS_RECEIVE_VIDEO: {
                bindGroupName(helper, message);
                bindVideoPlaceholder();
                break;
            }
            case ENUMS_SEND_VIDEO: {
                bindSendVideoPlaceholder();
                break;
            }
            case ENUMS_SYS_RED_GET: {
                bindRedPacketTime(helper, message.getTextContent());
                break;
            }
            case ENUMS_RECEIVE_TRANSFER_GET:
            case ENUMS_SEND_TRANSFER_GET: {
                // The message object itself is passed so the click reports the message bound to
                // the row instead of looking it up again.
                bindTransferAccount(helper, message.getTextContent(), message.getExtra1(),message);
                break;
            }

        }
    }

    /**
     * Received images are loaded from the local path rather than from getImgPath, using the same
     * sizing as sent images.
     */
    private void bindImageWithSize(LQRViewHolderForRecyclerView helper, String imgLocalPath,
                                   int imgWidth, int imgHeight) {
        bindImage(helper,imgLocalPath,imgWidth,imgHeight);
    }

    private void bindSendVideoPlaceholder() {

    }

    /**
     * 加载头像
     */
    private void loadAvatar(LQRViewHolderForRecyclerView helper, Message message) {
        // 系统消息没有头像
        if(!message.isSystemMsg()){
            // The current user's avatar comes from UserCache; anyone else's comes from the local
            // friend table. An unknown friend, or one without portrait, shows the default avatar.
            ImageView ivHead = helper.getView(R.id.civ_avatar);
            if (message.getSenderUserId().equals(UserCache.getId())) {
                ImageUtils.loadImage(context,UserCache.getAvatar(), ivHead, R.drawable.icon_default_avatar);
            } else {
                String senderId = message.getSenderUserId();
                Friend friend = DBManager.getInstance().getFriendById(senderId);
                ImageUtils.loadImage(context, friend != null ? friend.getPortraitUri() : null, ivHead, R.drawable.icon_default_avatar);


            }
        }
    }

    @NotNull
    private SimpleTarget<Drawable> createImageTarget(String imgUrl, ImageView iv_file) {
        return new SimpleTarget<Drawable>() {

            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                int intrinsicWidth = resource.getIntrinsicWidth();
                int intrinsicHeight = resource.getIntrinsicHeight();
                int width = UIUtils.dpToPx(135);

                int tempWidth;
                int tempHeight;
                // 通过图片的实际宽高比例，计算视图实际展现的宽高，同时保持图片的宽高比不变
                if (intrinsicHeight >= intrinsicWidth) {
                    float scale = (float) intrinsicHeight / width;
                    tempWidth = (int) (intrinsicWidth / scale);
                    tempHeight = width;
                } else {
                    float scale = (float) intrinsicWidth / width;
                    tempWidth = width;
                    tempHeight = (int) (intrinsicHeight / scale);
                }
                if (imgUrl.contains(UIUtils.getPackageName())) {
                    Glide.with(context).load(imgUrl).override(tempWidth, tempHeight).into(iv_file);
                } else {
                    Uri uri = ImageUtils.getImageUri(context, imgUrl);
                    Glide.with(context).load(uri).override(tempWidth, tempHeight).into(iv_file);
                }
            }
        };
    }

    /**
     * 绑定文本内容
     */
    private void bindTextContent(LQRViewHolderForRecyclerView helper, String content) {
        // Formatting with "%s" turns a null content into the text "null" instead of passing null
        // on. The final 0 argument goes to MoonUtils.showText as given.
        MoonUtils.showText(context,helper.getView(R.id.tv_chat_content), String.format("%s", content), 0);
        // The adapter position is read at click time, not captured at bind time, so the message
        // reported is the one at the row's current position after any inserts or removals.
        helper.getView(R.id.rl_chat_content).setOnClickListener(v -> {
            presenter.getSessionView().onItemClick(v,messages.get(helper.getAdapterPosition()),helper.getAdapterPosition());
        });
    }

    private void bindVideoPlaceholder() {

    }

    /**
     * Received text uses the same content view and click handling as sent text.
     */
    private void bindTextMessage(LQRViewHolderForRecyclerView helper, String content) {
        bindTextContent(helper,content);
    }

    /**
     * Sets the duration label, for example 6 gives 6'', and widens the bubble with the duration.
     * Up to 2 seconds the width is baseWidth. From 3 to 10 seconds it adds 8dp per second above 2,
     * so 6 seconds adds 32dp and 10 seconds adds 64dp. Above 10 seconds it adds 64dp plus 8dp per
     * whole ten seconds beyond the first, using integer division. So 25 seconds adds 64dp plus
     * 8dp, and 11 to 19 seconds give the same width as 10.
     */
    private void bindVoiceBubble(LQRViewHolderForRecyclerView helper, int duration, boolean isRecv) {
        RelativeLayout rl_voice = helper.getView(R.id.rl_voice);
        RelativeLayout rlMsgYuyin = helper.getView(R.id.rl_msg_yuyin);
        CircleImageView civ_red_point = helper.getView(R.id.civ_red_point);
        TextView view = helper.getView(R.id.tv_time);
        view.setText(String.format("%d''", duration));
        // The layout params are changed in place and then set back, since a recycled holder still
        // carries the width from its previous binding.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_voice.getLayoutParams();
        if (duration <= 2) {
            params.width = baseWidth;
        } else if (duration <= 10) {
            params.width = baseWidth + UIUtils.dpToPx((duration - 2) * 8);
        } else {
            params.width = baseWidth + UIUtils.dpToPx(64) + UIUtils.dpToPx((duration / 10 - 1) * 8);
        }
        rl_voice.setLayoutParams(params);
        // Some voice layouts have no red point view, so the lookup can return null and is guarded.
        if (null != civ_red_point) {
            if (isRecv) {
                civ_red_point.setVisibility(View.GONE);
            } else {
                civ_red_point.setVisibility(View.VISIBLE);
            }
        }
        // isRecv is captured when the row is bound, so the click routing changes only after the
        // row is rebound with a new flag.
        rl_voice.setOnClickListener(v -> {
            if (isRecv){
                presenter.getSessionView().onItemClick(v, messages.get(helper.getAdapterPosition()), helper.getAdapterPosition());
            }else {
                presenter.getSessionView().onVoiceClick(messages.get(helper.getAdapterPosition()),helper.getAdapterPosition());

            }
        });

    }

    private void bindTimeText(LQRViewHolderForRecyclerView helper, String content) {
        TextView tv_time = helper.getView(R.id.tv_time);
        tv_time.setText(content);
    }

    /**
     * Used for received voice calls; the whole rl_voice_call area forwards clicks with the current
     * adapter position.
     */
    private void bindVoiceCall(LQRViewHolderForRecyclerView helper, String content) {
        TextView tv_time = helper.getView(R.id.tv_time);
        View rlVoiceCall = helper.getView(R.id.rl_voice_call);
        tv_time.setText(content);
        rlVoiceCall.setOnClickListener(v -> {
            presenter.getSessionView().onItemClick(v,messages.get(helper.getAdapterPosition()),helper.getAdapterPosition());
        });
    }

    /**
     * Used for sent voice calls; it sets only the text, and no click listener is attached.
     */
    private void bindVoiceCallTime(LQRViewHolderForRecyclerView helper, String content) {
        TextView tv_time = helper.getView(R.id.tv_time);
        tv_time.setText(content);
    }

    /**
     * Used for sent video calls; clicks on rl_video go to onItemClick.
     */
    private void bindVideoCall(LQRViewHolderForRecyclerView helper, String content) {
        TextView tv_time = helper.getView(R.id.tv_time);
        View rl_video = helper.getView(R.id.rl_video);
        tv_time.setText(content);
        rl_video.setOnClickListener(v -> {
            presenter.getSessionView().onItemClick(v,messages.get(helper.getAdapterPosition()),helper.getAdapterPosition());
        });
    }

    private void bindVoiceLength(LQRViewHolderForRecyclerView helper, int voiceLength) {
        bindVoiceBubble(helper,voiceLength,true);
    }

    /**
     * Fills the timestamp row produced by the default layout for ENUMS_RECALL_TIME messages.
     */
    private void bindSendTime(LQRViewHolderForRecyclerView helper, String sendTime) {
        ((TextView) helper.getView(R.id.tv_sendtime)).setText(sendTime);
    }

    /**
     * Fits the longer side of the stored image size to 135dp and scales the other side to keep the
     * ratio. For example, if 135dp is 405px, a 1080x1920 portrait image gives a scale of 1920/405,
     * about 4.74, so about 227x405. A 1920x1080 landscape image gives about 405x227. Glide is then
     * asked to decode at that size and centre-crop into bivPic.
     */
    private void bindImage(LQRViewHolderForRecyclerView helper, String imgUrl,
                           int imgWidth, int imgHeight) {

        ImageView iv_file = helper.getView(R.id.bivPic);
        int width = UIUtils.dpToPx(135);

        int tempWidth;
        int tempHeight;
        // 通过图片的实际宽高比例，计算视图实际展现的宽高，同时保持图片的宽高比不变
        if (imgHeight >= imgWidth) {
            float scale = (float) imgHeight / width;
            tempWidth = (int) (imgWidth / scale);
            tempHeight = width;
        } else {
            float scale = (float) imgWidth / width;
            tempWidth = width;
            tempHeight = (int) (imgHeight / scale);
        }
        L.log("宽度==" + tempWidth + "，高度==" + tempHeight);

        // A path containing the string from UIUtils.getPackageName() is handed to Glide as is.
        // Any other path is first turned into a Uri by ImageUtils.getImageUri.
        if (imgUrl.contains(UIUtils.getPackageName())) {
            Glide.with(context).load(imgUrl).override(tempWidth, tempHeight).centerCrop().into(iv_file);

        } else {
            Uri uri = ImageUtils.getImageUri(context, imgUrl);
            Glide.with(context).load(uri).override(tempWidth, tempHeight).centerCrop().into(iv_file);

        }

        // A tap on the picture forwards the row's current message and position to onItemClick.
        iv_file.setOnClickListener(v -> {
            presenter.getSessionView().onItemClick(v,messages.get(helper.getAdapterPosition()),helper.getAdapterPosition());
        });
    }

    /**
     * Fills a received transfer bubble.
     */
    private void bindTransferReceive(LQRViewHolderForRecyclerView helper, String extra1, String textContent, boolean isGet, String senderUserId) {
        TextView money = helper.getView(R.id.tv_transfer_money);
        RelativeLayout tvTransferAccount = helper.getView(R.id.rl_transfer_account);
        TextView txtv_trans_money = helper.getView(R.id.tv_tv_transfer_you);
        TextView txtvTransMoneyYou = helper.getView(R.id.tv_tv_transfer_you);
        // extra1 is shown as the amount. textContent is the status while the
        // transfer is unclaimed.
        money.setText(String.format("%s", extra1));
        if (!isGet) {
            txtv_trans_money.setText(String.format("%s", textContent));
        } else {
            // Once claimed, the status string depends on whether the current user sent the
            // transfer, as in bindTransferSend.
            if (senderUserId.equals(UserCache.getId())) {
                txtvTransMoneyYou.setText(String.format("%s", "已被领取"));
            } else {
                txtvTransMoneyYou.setText(String.format("%s", "已收钱"));
            }
        }
        // Unclaimed transfers open the transfer flow through onTransferClick, and claimed ones go
        // to onItemClick. isGet is fixed at bind time, so the row must be rebound after a claim.
        tvTransferAccount.setOnClickListener(v -> {
            if (!isGet) {
                presenter.getSessionView().onTransferClick(messages.get(helper.getAdapterPosition()),helper.getAdapterPosition());
            } else {
                presenter.getSessionView().onItemClick(v,messages.get(helper.getAdapterPosition()),helper.getAdapterPosition());

            }
        });
    }

    private void loadImage(String imgUrl, ImageView iv_file) {
        Glide.with(context).load(imgUrl).into(new SimpleTarget<Drawable>() {

            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                int intrinsicWidth = resource.getIntrinsicWidth();
                int intrinsicHeight = resource.getIntrinsicHeight();
                int width = UIUtils.dpToPx(135);
                int height = width;

                int tempWidth;
                int tempHeight;
                // 通过图片的实际宽高比例，计算视图实际展现的宽高，同时保持图片的宽高比不变
                if (intrinsicHeight >= intrinsicWidth) {
                    float scale = (float) intrinsicHeight / height;
                    tempWidth = (int) (intrinsicWidth / scale);
                    tempHeight = height;
                } else {
                    float scale = (float) intrinsicWidth / width;
                    tempWidth = width;
                    tempHeight = (int) (intrinsicHeight / scale);
                }
                if (imgUrl.contains(UIUtils.getPackageName())) {
                    Glide.with(context).load(resource).override(tempWidth, tempHeight).into(iv_file);
                } else {
                    ImageUtils.getImageUri(context, imgUrl);
                    Glide.with(context).load(resource).override(tempWidth, tempHeight).into(iv_file);
                }
            }


        });

    }

    /**
     * Fills a sent transfer bubble with the amount from extra1. The unclaimed status text goes to
     * tv_transfer_send, while the claimed status goes to tv_tv_transfer_you.
     */
    private void bindTransferSend(LQRViewHolderForRecyclerView helper, String extra1, String textContent, boolean isGet, String senderUserId) {
        TextView money = helper.getView(R.id.tv_transfer_money);
        RelativeLayout tvTransferAccount = helper.getView(R.id.rl_transfer_account);
        TextView txtvSendTransMoney = helper.getView(R.id.tv_transfer_send);
        TextView txtv_trans_money = helper.getView(R.id.tv_tv_transfer_you);
        money.setText(String.format("%s", extra1));
        if (!isGet) {
            txtvSendTransMoney.setText(String.format("%s", textContent));
        } else {
            // For a claimed transfer, the status text depends on whether the current user in
            // UserCache is the sender.
            if (senderUserId.equals(UserCache.getId())) {
                txtv_trans_money.setText(String.format("%s", "已被领取"));
            } else {
                txtv_trans_money.setText(String.format("%s", "已收钱"));
            }
        }
        // Same routing as in bindTransferReceive: unclaimed goes to onTransferClick, claimed goes
        // to onItemClick.
        tvTransferAccount.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isGet) {
                    presenter.getSessionView().onTransferClick(messages.get(helper.getAdapterPosition()),helper.getAdapterPosition());
                } else {
                    presenter.getSessionView().onItemClick(v,messages.get(helper.getAdapterPosition()),helper.getAdapterPosition());

                }
            }
        });
    }

    /**
     * Fills a received red packet. The same isGet flag chose the layout in getItemViewType, so
     * each branch reads the ids that its layout provides. Claimed packets write to tv1, and
     * unclaimed ones write to tv_tv_transfer_you.
     */
    private void bindAccountLeft(LQRViewHolderForRecyclerView helper, String textContent, boolean isGet) {
        if (isGet) {
            ((TextView) helper.getView(R.id.tv1)).setText(String.format("%s", textContent));
            RelativeLayout rl_account_left = helper.getView(R.id.rl_account_left);
            rl_account_left.setOnClickListener(v -> {
                // The whole row view, not the tapped area, is passed as the clicked view for a
                // claimed packet.
                presenter.getSessionView().onItemClick(helper.itemView,messages.get(helper.getAdapterPosition()),helper.getAdapterPosition());
            });
        } else {
            ((TextView) helper.getView(R.id.tv_tv_transfer_you)).setText(String.format("%s", textContent));
            RelativeLayout rl_account_left = helper.getView(R.id.rl_account_left);
            rl_account_left.setOnClickListener(v -> {
                // An unclaimed packet opens the red packet flow instead of the generic item click.
                presenter.getSessionView().onRedPacketClick(messages.get(helper.getAdapterPosition()),helper.getAdapterPosition());
            });
        }
    }

    /**
     * Mirrors bindAccountLeft for packets the current user sent, with both branches listening on
     * rl_send_red_packet.
     */
    private void bindRedPacketAction(LQRViewHolderForRecyclerView helper, String textContent, boolean isGet) {
        if (isGet) {
            ((TextView) helper.getView(R.id.tv1)).setText(String.format("%s", textContent));
            RelativeLayout rl_send_red_packet = helper.getView(R.id.rl_send_red_packet);
            rl_send_red_packet.setOnClickListener(v -> {
                presenter.getSessionView().onItemClick(helper.itemView,messages.get(helper.getAdapterPosition()),helper.getAdapterPosition());
            });
        } else {
            ((TextView) helper.getView(R.id.tv_tv_transfer_you)).setText(String.format("%s", textContent));
            RelativeLayout rl_red_packet = helper.getView(R.id.rl_send_red_packet);
            rl_red_packet.setOnClickListener(v->  presenter.getSessionView().onRedPacketClick(messages.get(helper.getAdapterPosition()),helper.getAdapterPosition()));
        }
    }

    /**
     * Colours parts of a group notice in message_blue using offsets from colorful, which are
     * separated by double quote characters. For example, "3\"7" splits into 3 and 7 and colours
     * characters 4 up to 7 of content. The join notice reads four numbers, so "0\"3\"5\"9" colours
     * 1 to 3 and 6 to 9. The first matching phrase check wins.
     */
    private void bindNotification(LQRViewHolderForRecyclerView helper, String content, String colorful) {
        TextView tvNotification = helper.getView(R.id.tvNotification);
        SpannableString spannableString = new SpannableString(content);
        String[] split = colorful.split("\"");
        // A colorful string of two characters or fewer leaves the text uncoloured.
        if (colorful.length() > 2) {
            try {
                if (content.contains("你将")) {
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.message_blue));
                    spannableString.setSpan(foregroundColorSpan, Integer.parseInt(split[0]) + 1, Integer.parseInt(split[1]), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if (content.contains("你邀请")) {
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.message_blue));
                    spannableString.setSpan(foregroundColorSpan, Integer.parseInt(split[0]) + 1, Integer.parseInt(split[1]), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (content.contains("撤销")) {
                        ForegroundColorSpan foregroundColorSpanThree = new ForegroundColorSpan(context.getResources().getColor(R.color.message_blue));
                        // Only the first occurrence of that two-character word is coloured,
                        // spanning exactly its two characters.
                        int indexDY = content.indexOf("撤销");
                        spannableString.setSpan(foregroundColorSpanThree, indexDY, indexDY + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } else if (!content.contains("你邀请") && content.contains("加入了群聊")) {
                    ForegroundColorSpan foregroundColorSpanTwo = new ForegroundColorSpan(context.getResources().getColor(R.color.message_blue));
                    spannableString.setSpan(foregroundColorSpanTwo, Integer.parseInt(split[0]) + 1, Integer.parseInt(split[1]), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ForegroundColorSpan foregroundColorSpanThree = new ForegroundColorSpan(context.getResources().getColor(R.color.message_blue));
                    spannableString.setSpan(foregroundColorSpanThree, Integer.parseInt(split[2]) + 1, Integer.parseInt(split[3]), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if (content.contains("修改群名为") && !content.contains("你修改")) {

                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.message_blue));
                    spannableString.setSpan(foregroundColorSpan, Integer.parseInt(split[0]) + 1, Integer.parseInt(split[1]), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
        tvNotification.setText(spannableString);
        tvNotification.setOnClickListener(v -> {
            presenter.getSessionView().onItemClick(v,messages.get(helper.getAdapterPosition()),helper.getAdapterPosition());

        });

    }

    /**
     * Fills the system notice for a claimed red packet. The text goes to tv_sendtime, and clicks
     * on ll_red_packet_bg are forwarded to onItemClick.
     */
    private void bindRedPacketTime(LQRViewHolderForRecyclerView helper, String textContent) {
        TextView tv_sendtime = helper.getView(R.id.tv_sendtime);
        View rl_red_packet_bg = helper.getView(R.id.ll_red_packet_bg);
        tv_sendtime.setText(textContent);
        rl_red_packet_bg.setOnClickListener(v -> presenter.getSessionView().onItemClick(v,messages.get(helper.getAdapterPosition()),helper.getAdapterPosition()));

    }

    /**
     * Used for both already-claimed transfer types. textContent is the status line and extra1 the
     * amount, both set without formatting.
     */
    private void bindTransferAccount(LQRViewHolderForRecyclerView helper, String textContent, String extra1,Message message) {
        TextView txtvOpenTransMoney = helper.getView(R.id.tv_tv_transfer_you);
        TextView txtv_trans_money = helper.getView(R.id.tv_transfer_money);
        RelativeLayout tvTransferAccount = helper.getView(R.id.rl_transfer_account);
        txtvOpenTransMoney.setText(textContent);
        txtv_trans_money.setText(extra1);
        tvTransferAccount.setOnClickListener(v -> presenter.getSessionView().onItemClick(v,message,helper.getAdapterPosition()));

    }

    /**
     * The name view exists only in some received layouts, hence the null check. Visibility is set
     * on every bind, so a recycled holder matches the current chat's group flag.
     */
    private void bindGroupName(LQRViewHolderForRecyclerView helper, Message message) {
        boolean isGroupChat = presenter.isGroup();
        TextView tvGroupName = helper.getView(R.id.tv_we_chat_group_name);
        if (tvGroupName!=null){
            tvGroupName.setVisibility(isGroupChat?View.VISIBLE:View.GONE);
            if (isGroupChat){
                // The sender id is looked up in the local friend table on every bind of a group
                // row.
                Friend friend = DBManager.getInstance().getFriendById(message.getSenderUserId());
                // If the sender is not in the friend table, the name view is left empty.
                if (friend!=null){
                    String name = friend.getName();
                    tvGroupName.setText(name);
                } else {
                    tvGroupName.setText("");
                }
            }
        }

    }


}
