/*
 * Opens the picture preview for chat image events. visit drops null events and switches on the
 * event's data, and only the preview case does anything. That case builds a one-picture array from
 * the message's image content and navigates from the event's context.
 */
package taurus;

import android.app.Activity;

import com.alibaba.android.dingtalkim.base.chat.event.ImageEvent;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.laiwang.photokit.browser.PhotoObject;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

public class ImageEventHandler implements EventVisitor<ImageEvent> {

    @Override
    public void visit(ImageEvent imageEvent) {
        if (imageEvent == null || imageEvent.getData() == null) {
            return;
        }
        // IMAGE_DOWNLOAD has no sender yet and is ignored.
        switch (imageEvent.getData()) {
            case IMAGE_PREVIEW: {
                previewImage(imageEvent);
                break;
            }
        }
    }

    private void previewImage(ImageEvent imageEvent) {
        Message message = imageEvent.getMessage();
        // Navigation needs an Activity, and only image messages carry the url, filename and
        // orientation copied below, so any other event is dropped without a callback.
        if (!(imageEvent.getContext() instanceof Activity) || message == null
                || !(message.messageContent() instanceof MessageContent.ImageContent)) {
            return;
        }
        MessageContent.ImageContent content = (MessageContent.ImageContent) message.messageContent();
        PhotoObject photo = new PhotoObject();
        photo.url = content.url();
        photo.filename = content.filename();
        photo.orientation = content.getOrientation();
        // The single photo serves as both the list and the picture shown first.
        MainModuleInterface.getInterfaceImpl().nav2PicPreviewPage((Activity) imageEvent.getContext(),
                new PhotoObject[]{photo}, photo, false, null);
    }

}
