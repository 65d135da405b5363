package taurus;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.alibaba.android.dingtalk.photoui.PhotoUIInterface;
import com.alibaba.android.dingtalkim.impls.MessagePhotoObjectsFetcher;
import com.alibaba.android.dingtalkui.widget.DtCardView;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.laiwang.photokit.browser.PhotoObject;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import pl.droidsonroids.gif.GifImageView;

/**
 * Base for picture rows: the bubble layout of getBubbleLayoutRes with the picture card of
 * getContentLayoutRes inflated into its content stub. It loads the picture of an image message,
 * lets the subclass style it (applyPhotoStyle) and opens the picture browser on it, among the
 * conversation's pictures, on click.
 */
public abstract class PictureBubble extends ContentStubBubble {

    protected ImageView imageView;
    protected DtCardView cardView;
    private GifImageView remindView;
    private final ImageMagician imageMagician;

    public PictureBubble(boolean isSelf) {
        super(isSelf);
        imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
    }

    /** Looks up the subclass's views, once, after the picture's. */
    protected abstract void initViews(View rootView);

    @Override
    protected void bindViews(Activity activity, View rootView) {
        super.bindViews(activity, rootView);
        imageView = (ImageView) rootView.findViewById(R.id.chatting_content_image);
        cardView = (DtCardView) rootView.findViewById(R.id.chatting_card_view);
        remindView = (GifImageView) rootView.findViewById(R.id.iv_remind);
        if (imageView != null) {
            setTouchHighlight(imageView);
        }
        initViews(rootView);
    }

    /** The view the picture is shown in. */
    public ImageView getPictureView() {
        return imageView;
    }

    @Override
    protected void bindExtra(Activity activity, Message msg, int position) {
        if (msg != null && msg.messageContent() instanceof MessageContent.ImageContent) {
            bindImageContent(activity, msg, (MessageContent.ImageContent) msg.messageContent());
        }
        MessageRemindHelper.bindRemindIcon(activity, msg, remindView);
        markMessageRead(msg);
    }

    /** Styles and loads the picture, and opens it in the picture browser on click. */
    protected void bindImageContent(final Activity activity, final Message msg, MessageContent.ImageContent content) {
        if (imageView == null) {
            return;
        }
        final PhotoObject photo = SpaceDoUtils.toPhotoObject(msg);
        applyPhotoStyle(photo);

        ImageLoader2.ImageOptionsBuilder options = ImageLoader2.ImageOptionsBuilder.create();
        options.width = content.getWidth();
        options.height = content.getHeight();
        if (photo != null) {
            options.orientation = photo.orientation;
        }
        // The load key is the local id when present, otherwise the message id as a string.
        String key = !TextUtils.isEmpty(msg.localId()) ? msg.localId() : String.valueOf(msg.messageId());
        ImageLoader2.loadInto(activity, imageView, key, content.url(), imageMagician, listView(), options);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (photo != null) {
                    // The viewer pages through the conversation's pictures, opened at this one.
                    MessagePhotoObjectsFetcher fetcher = new MessagePhotoObjectsFetcher();
                    fetcher.mCursor = msg;
                    fetcher.mConversation = msg.conversation();
                    SpaceDoUtils.bindConversation(photo, msg.conversation());
                    PhotoUIInterface.getInterfaceImpl().nav2PicPreviewPage(activity, fetcher, photo, true, null);
                }
            }
        });
        imageView.setOnLongClickListener(chatAnalytics);
        imageView.setContentDescription(getString(R.string.lst_msg_tip_pic));
    }

    /** Gives the picture its card look: rounded corners and the card foreground. */
    public void applyPhotoStyle(PhotoObject photo) {
        ViewStyler.applyStyle(cardView, ResourceUtils.getDimen(R.dimen.im_chat_pic_corner_radius));
        ViewStyler.applyForeground(cardView, R.drawable.fg_im_chat_card_view);
    }

    /** The list the row is shown in, when it is a list view; the loader pauses with its scrolling. */
    private AbsListView listView() {
        return getParent() instanceof AbsListView ? (AbsListView) getParent() : null;
    }

    @Override
    public String getAccessibilityText() {
        return StringUtils3.join(new String[]{
                getSenderName(),
                getString(R.string.dt_accessibility_conversation_send_image)
        });
    }
}
