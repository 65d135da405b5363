/*
 * Shows a picture message in a chat row. bindView caps the image view's height at the bubble box,
 * picks the thumbnail url (turning a media-id url into an address for this message) and hands it,
 * with the message's download parameters, to the image artifact. The url of the last bind is kept
 * in imageUrl, and a tap opens it in the picture preview, so onClick does nothing until a bind has
 * found image content.
 */
package taurus;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.alibaba.android.dingtalk.photoui.PhotoUIInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.laiwang.photokit.browser.PhotoObject;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.laiwang.protocol.media.MediaIdManager;

import java.util.Map;

/**
 * Chat detail row of a picture message: the picture's thumbnail, with its height limited, opening
 * the picture preview when tapped.
 */
public class ImageMessageView extends ChatDetailBaseViewHolder implements View.OnClickListener {

    /**
     * This can be null; bindView then still sets the click listener and imageUrl but loads
     * nothing.
     */
    private final ImageMagician imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
    private String imageUrl;

    public ImageMessageView(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.chatdetail_item_image;
    }

    @Override
    protected void bindView(View view, boolean needHighlight) {
        if (model == null || itemView == null) {
            return;
        }
        ImageView imageView = (ImageView) itemView.findViewById(ResourceIds.IdRes.chatting_content_image);
        if (imageView == null) {
            return;
        }
        limitImageHeight(imageView);
        imageView.setOnClickListener(this);

        Message message = model.message;
        // Cleared on each bind so that a reused row showing a message without image content does
        // not open the previous picture on tap.
        imageUrl = null;
        if (message == null || !(message.messageContent() instanceof MessageContent.ImageContent)) {
            imageView.setImageDrawable(null);
            return;
        }
        MessageContent.ImageContent content = (MessageContent.ImageContent) message.messageContent();
        String url = MessageMediaUtils.getThumbnailUrl(content, message);
        if (MediaIdManager.isMediaIdUri(url)) {
            url = MediaUrlResolver2.resolve(url, message);
        }
        imageUrl = url;
        if (imageMagician != null) {
            // The list view is passed only when the view given to bindView is an AbsListView.
            imageMagician.setImageDrawable(imageView, url, view instanceof AbsListView ? (AbsListView) view : null,
                    buildImageParams(message, content), ImageParams.create());
        }
    }

    /** The download parameters of the message's picture. */
    protected Map<String, String> buildImageParams(Message message, MessageContent.ImageContent content) {
        return MessageParamsBuilder.build(message, content.getAuthCode(), message.extension());
    }

    /** Keeps the picture within the height that the screen gives pictures. */
    public void limitImageHeight(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        // getSize returns the max box, which is half the screen's short side; a 1080x1920 screen
        // gives 540 pixels.
        ImageSizer.setMaxHeight(imageView, ImageLoader2.getBounds(activity).getSize().getHeight());
    }

    @Override
    public void onClick(View v) {
        if (model == null || model.message == null || imageUrl == null) {
            return;
        }
        // The preview gets a one-item array whose only photo is also the one it starts on.
        PhotoObject[] objects = new PhotoObject[]{MdLauncher.createPhotoObject(model.message, imageUrl, null)};
        PhotoUIInterface.getInterfaceImpl().nav2PicPreviewPage(activity, objects, objects[0], true, null);
    }
}
