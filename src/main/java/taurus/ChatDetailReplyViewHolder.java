/*
 * Renders a reply message in a chat record detail: the reply text plus a quoted item made of the
 * source nickname, quoted text and a quoted image. Child views are looked up once in initViews,
 * guarded by the initialized flag. bindReply refills them on every bind from the message's
 * ReplyMessageContent and the QuoteInfo built by BaseReplyMsgViewHolder. Touches on the reply
 * container go to a gesture detector: a confirmed single tap on the quoted image opens a photo
 * preview, and a tap on quoted text that has a link navigates to it. A long press becomes the
 * container's long click. quoteInfo is shared between bindReply and the gesture listener, so taps
 * act on the most recently bound quote.
 */
package taurus;

import android.app.Activity;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.GestureDetectorCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.photoui.PhotoUIInterface;
import com.alibaba.android.dingtalkim.views.InterceptableLinearLayout;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.laiwang.photokit.browser.PhotoObject;
import com.alibaba.wukong.im.MessageContent;

import taurus.ImResources.ColorIds;
import taurus.ImResources.IdRes;
import taurus.ImResources.LayoutIds;

/**
 * Reply message UI: 引用的昵称、文本或图片, 以及回复文本
 */
public class ChatDetailReplyViewHolder extends ChatDetailBaseViewHolder {
    /**
     * 回复内容气泡区域
     */
    protected View replyContainer;
    protected InterceptableLinearLayout replyContentLayout;

    /**
     * 发送者昵称
     */
    protected TextView sendNickView;

    /**
     * 引用项
     */
    protected View quoteArea;
    /**
     * 引用文本
     */
    protected TextView quoteText;
    /**
     * 引用文本翻译
     */
    protected TextView quoteTranslationText;
    /**
     * 引用图片
     */
    protected ImageView quoteImage;
    /**
     * 回复文本
     */
    protected TextView replyText;

    /**
     * 引用项信息存储
     */
    protected BaseReplyMsgViewHolder.QuoteInfo quoteInfo;

    ChatDetailReplyViewHolder(Activity activity) {
        super(activity);
    }

    /**
     * The nickname-prefix gray is read once, when the class is initialized, from the application
     * context and is shared by all instances.
     */
    private static final int grayColor = AppContext2.getInstance().getApplication().getResources().getColor(
            ColorIds.ui_common_gray2_color);

    /**
     * Becomes true after the first bind that has a model, whether or not initViews found an item
     * view; initViews is not run again afterwards.
     */
    private boolean initialized;

    protected ImageMagician imageMagician;


    @Override
    protected int getLayoutId() {
        return LayoutIds.chatting_item_from_reply_msg;
    }

    @Override
    protected void bindView(View view, boolean isV2) {
        if (model == null) {
            return;
        }

        if (!initialized) {
            initViews();
            initialized = true;
        }
        if (itemView != null) {
            bindReply();

        }
    }

    private void initViews() {
        if (itemView == null) {
            return;
        }

        replyContainer = itemView.findViewById(IdRes.ll_reply_content_container);
        replyContentLayout = (InterceptableLinearLayout) itemView.findViewById(IdRes.ll_reply_content);
        replyContentLayout.interceptTouchEvent(true);

        quoteArea = itemView.findViewById(IdRes.ll_quote_area);
        sendNickView = (TextView) itemView.findViewById(IdRes.tv_send_nick);
        quoteText = (TextView) itemView.findViewById(IdRes.tv_quote_text);
        quoteTranslationText = (TextView) itemView.findViewById(IdRes.tv_quote_translation_text);
        quoteText.setMovementMethod(LinkMovementProvider.getInstance());
        quoteImage = (ImageView) itemView.findViewById(IdRes.iv_quote_img);

        replyText = (TextView) itemView.findViewById(IdRes.tv_reply_text);


        if (null != quoteImage) {
            // setBackground exists only from API 16; older devices use the deprecated
            // setBackgroundDrawable with the same placeholder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                quoteImage.setBackground(DefaultDrawables.placeholder);
            } else {
                quoteImage.setBackgroundDrawable(DefaultDrawables.placeholder);
            }
        }

        // The nickname and translation views start hidden, and nothing in this holder shows them
        // again; the nickname appears instead as a gray prefix inside quoteText.
        if (null != sendNickView) {
            sendNickView.setVisibility(View.GONE);
        }
        if (null != quoteTranslationText) {
            quoteTranslationText.setVisibility(View.GONE);
        }

        imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");

        // The detector is created at most once per holder, bound to the holder's activity and the
        // gestureListener below.
        if (gestureDetector == null) {
            gestureDetector = new GestureDetectorCompat(activity, gestureListener);
        }

        // The container's touch result is the detector's result; because onDown returns true, the
        // detector receives the whole gesture.
        replyContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector != null && gestureDetector.onTouchEvent(event);
            }
        });
        // onLongPress calls performLongClick on the container; this listener returns false, so the
        // long click is reported as not handled here.
        replyContainer.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });
    }

    private GestureDetectorCompat gestureDetector;

    private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (replyContainer != null) {
                replyContainer.performLongClick();
            }
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            // Whenever quoteInfo exists, a tap is consumed, even one outside both the image and
            // the text. The image is tested first, so a tap that matches both opens the preview.
            if (quoteInfo != null) {
                if (quoteInfo.imageInfo != null && isInside(event, quoteImage)) {
                    openPicPreview();
                    return true;
                }
                if (quoteInfo.linkUrl != null && isInside(event, quoteText)) {
                    // The link string is parsed as a Uri and handed to the main module's internal
                    // navigation with the holder's activity.
                    MainModuleInterface.getInterfaceImpl().navigateFromUrlInternally(activity,
                            Uri.parse(quoteInfo.linkUrl), null);
                }
                return true;
            }

            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent event) {
            // Double taps are consumed and do nothing.
            return true;
        }
    };

    /**
     * Relies on model.message and quoteInfo.imageInfo being non-null; the only caller checks
     * imageInfo first.
     */
    private void openPicPreview() {
        // Builds a single-photo preview from the quoted image. The extras enable swipe-to-dismiss
        // and carry a swipe object made from the message id and the quoteImage view.
        PhotoObject[] objects = new PhotoObject[1];
        objects[0] = MdLauncher.createPhotoObject(model.message, quoteInfo.imageInfo.photoUrl, quoteInfo.imageInfo);

        Bundle extras = new Bundle();
        extras.putBoolean("intent_key_enable_swipe_to_dismiss", true);
        extras.putParcelable("intent_key_swipe_object", SwipeObjectFactory.create(model.message.messageId(), quoteImage));
        PhotoUIInterface.getInterfaceImpl().nav2PicPreviewPage(activity, objects, null, true, extras);
    }

    /**
     * The event's x and y are relative to the view that received the touch, while getHitRect gives
     * the child's bounds in its own parent's coordinates. The test includes all four edges, so x
     * equal to r.right still counts as inside. The parameter shadows the itemView field and is the
     * child being tested.
     */
    private boolean isInside(MotionEvent event, View itemView) {
        Rect r = new Rect();
        itemView.getHitRect(r);
        float x = event.getX();
        float y = event.getY();

        return x >= r.left && x <= r.right && y >= r.top && y <= r.bottom;
    }

    private void bindReply() {
        if (model == null || model.message == null) {
            return;
        }

        MessageContent content = model.message.messageContent();
        if (!(content instanceof MessageContent.ReplyMessageContent)) {
            return;
        }

        MessageContent.ReplyMessageContent replyMessageContent = (MessageContent.ReplyMessageContent) content;
        // quoteInfo is replaced on every bind, possibly with null, and the gesture listener reads
        // this latest value.
        quoteInfo = BaseReplyMsgViewHolder.getQuoteInfo(model.message);

        // set reply text
        String replyText = StringUtils3.formatAtText(replyMessageContent.getReplyText(), model.message.atOpenIds());
        this.replyText.setText(replyText);

        // Without quote info the reply text is updated and the quote text and image are hidden.
        if (quoteInfo == null){
            quoteText.setVisibility(View.GONE);
            bindQuoteImage(null);
            return;
        }

        // bind quote text
        SpannableStringBuilder builder = new SpannableStringBuilder(replyMessageContent.getSourceNick());
        builder.append(": ");
        ForegroundColorSpan span = new ForegroundColorSpan(grayColor);
        builder.setSpan(span, 0, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        if (quoteInfo.text != null) {
            builder.append(quoteInfo.text);
            setQuoteText(builder);
        } else {
            // With no quote text, the prefix is discarded and the text view hidden, but the quoted
            // image is still bound below.
            quoteText.setVisibility(View.GONE);
        }

        bindQuoteImage(quoteInfo.imageInfo);
    }

    private void setQuoteText(CharSequence text) {
        quoteText.setVisibility(View.VISIBLE);
        quoteText.setText(text);
    }

    private void bindQuoteImage(ImageInfoBuilder.ImageInfo imageInfo) {
        if (null != imageInfo) {
            quoteImage.setVisibility(View.VISIBLE);
            // The view is made visible even when imageMagician is null; the load only happens once
            // initViews has set the loader.
            if (null != imageMagician) {
                imageMagician.setImageDrawable(quoteImage, imageInfo.url, null, imageInfo.imageType, true, false,
                        imageInfo.extraParams, ImageParams.getDefault());
            }
        } else {
            quoteImage.setVisibility(View.GONE);
        }
    }
}
