/*
 * Displays a generic chat-record item (a title, an optional content line and a thumbnail) and
 * turns a tap on it into navigation chosen by message type. bindView resolves search highlights
 * for the title and content, falling back to the raw model text when there is none. It then fills
 * the thumbnail through bindThumbnail: a file-type icon when an extension exists, a media image
 * whose URL comes from getMediaUrl when a mediaId exists, and a default drawable otherwise. The
 * holder registers itself as the item's click listener. onClick dispatches on the message content
 * type to the matching ChatMessageNavigator method.
 */
package taurus;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.search.base.SearchInterface;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import taurus.ImResources.DrawableIds;
import taurus.ImResources.IdRes;
import taurus.ImResources.LayoutIds;

public class ChatDetailMultiViewHolder extends ChatDetailBaseViewHolder implements View.OnClickListener {

    private ImageView thumbnailView;

    public ChatDetailMultiViewHolder(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.view_chat_detail_item_mutil;
    }

    @Override
    protected void bindView(View view, boolean isV2) {
        // Only itemView is checked here; the model reads below require model to be non-null.
        if (itemView == null) {
            return;
        }

        thumbnailView = (ImageView) itemView.findViewById(IdRes.img_thumbnail);
        TextView titleTextView = (TextView) itemView.findViewById(IdRes.tv_title);
        TextView contentTextView = (TextView) itemView.findViewById(IdRes.tv_content);

        SearchInterface.HighlightResult titleResult = findHighlight(model.title, isV2);
        // A null HighlightResult means no highlight applies, so the plain model text is shown.
        CharSequence title = titleResult != null ? titleResult.text : model.title;

        SearchInterface.HighlightResult contentResult = findHighlight(model.content, isV2);
        CharSequence content = contentResult != null ? contentResult.text : model.content;

        // With no title, the content moves up into the title view. For example, title "" and
        // content "report.pdf" shows "report.pdf" as the title and empties the content view, which
        // the next check then hides.
        if (!TextUtils.isEmpty(title)) {
            titleTextView.setText(title);
            contentTextView.setText(content);
        } else {
            titleTextView.setText(content);
            contentTextView.setText("");
        }

        // Visibility is decided from what ended up in the content view, not from model.content, so
        // both branches above are covered.
        if (TextUtils.isEmpty(contentTextView.getText())) {
            contentTextView.setVisibility(View.GONE);
        } else {
            contentTextView.setVisibility(View.VISIBLE);
        }

        bindThumbnail(view);

        itemView.setOnClickListener(this);

        // The isV2 flag is stored on the item view under the item_search_message_data key.
        itemView.setTag(IdRes.item_search_message_data, Boolean.valueOf(isV2));
    }

    @Override
    public void onClick(View v) {
        if (model == null) {
            return;
        }

        Message message = model.message;
        if (message == null || message.messageContent() == null) {
            return;
        }

        // Space file messages are checked before the type switch, so they open the simple space
        // detail whatever their content type is.
        if (MessageUtils2.isSpaceFileMessage(message)) {
            ChatMessageNavigator.openSpaceDetailSimple(activity, conversation, message);
            return;
        }

        // 按消息类型跳转
        switch (message.messageContent().type()) {
            case 4:
                ChatMessageNavigator.openFileMessage(activity, message);
                break;
            case 202:
                // Both video targets also receive getRelatedMessage() from the base holder.
                ChatMessageNavigator.openCommonVideoMessage(activity, conversation, message, getRelatedMessage());
                break;
            case 205:
            case 206:
            case 502:
                ChatMessageNavigator.openSpaceDetail(activity, conversation, message);
                break;
            case 102:
            case 300:
            case 301:
                ChatMessageNavigator.openMessageContent(activity, message);
                break;
            case 103:
                ChatMessageNavigator.openVideoMessage(activity, conversation, message, getRelatedMessage());
                break;
            case 104:
                ChatMessageNavigator.openLocationMessage(activity, message);
                break;
        }
    }

    private void bindThumbnail(View view) {
        // bindView assigns thumbnailView just before this call, so this guard only stops a layout
        // that lacks the image view.
        if (thumbnailView == null) {
            return;
        }

        if (model != null) {
            if (!TextUtils.isEmpty(model.extension)) {
                // The file icon is chosen from both the title and the extension. When resId is 0
                // or negative, the image view is not touched at all.
                int resId = SpaceInterface.getInterfaceImpl().getFileResIcon(model.title, model.extension);
                if (resId > 0) {
                    thumbnailView.setImageResource(resId);
                }
            } else if (!TextUtils.isEmpty(model.mediaId)) {
                int defaultRes = model.defaultRes > 0 ? model.defaultRes : DrawableIds.default_multi_icon;
                // The default drawable is shown first, as a placeholder, while the media loads.
                thumbnailView.setImageResource(defaultRes);

                ImageMagician imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
                // The loader is first called with a null URL for this view, ahead of the real load
                // below.
                imageMagician.setImageDrawable(thumbnailView, null, (AbsListView) view);

                ImageLoader2.ImageOptionsBuilder options = ImageLoader2.ImageOptionsBuilder.create();
                options.setMediaType(1).setFadeIn(false).setCircle(false).setBizType(40);
                // applyImageOptions lets the base holder adjust the options before the load
                // starts.
                applyImageOptions(options);

                String mediaUrl = getMediaUrl();
                ImageLoader2.loadImage(activity, thumbnailView, mediaUrl, mediaUrl, imageMagician, (AbsListView) view, options);

                // FIT_XY stretches the loaded image to the view's bounds without keeping its
                // aspect ratio.
                thumbnailView.setScaleType(ImageView.ScaleType.FIT_XY);
            } else {
                int defaultRes = model.defaultRes > 0 ? model.defaultRes : DrawableIds.default_multi_icon;
                thumbnailView.setImageResource(defaultRes);
            }
        } else {
            thumbnailView.setImageResource(DrawableIds.default_multi_icon);
        }
    }

    /**
     * Defaults to the item's mediaId. For media content whose safe URL differs from url(), the
     * safe URL is resolved and used instead. Returns null when there is no model.
     */
    private String getMediaUrl() {
        if (model == null) {
            return null;
        }

        Message message = model.message;
        String mediaUrl = model.mediaId;

        if (message != null && message.messageContent() != null) {
            MessageContent content = message.messageContent();
            // Only MediaContent messages can replace mediaId; a null message or other content
            // types keep it.
            if (content instanceof MessageContent.MediaContent) {
                MessageContent.MediaContent msgC = (MessageContent.MediaContent) content;
                String safeMediaUrl = MessageMediaUtils.getMediaUrl(msgC, message);

                if (!TextUtils.equals(msgC.url(), safeMediaUrl)) {
                    mediaUrl = MediaUrlResolver2.resolveMediaUrl(safeMediaUrl);
                }
            }
        }
        return mediaUrl;
    }
}
