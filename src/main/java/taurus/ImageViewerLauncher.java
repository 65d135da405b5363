/*
 * Turns an image message into a one-entry image preview. Its content url is resolved, classified
 * as local or remote, and handed to the preview launcher at position 0.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.taurus.media.image.preview.ImagePreviewSource;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import java.util.Collections;

/**
 * Opens an image message in the image preview.
 */
public class ImageViewerLauncher {

    private ImageViewerLauncher() {
    }

    /** Shows the message's image; does nothing without an activity or for other messages. */
    public static void open(Context context, Message message) {
        // The preview builder is given an Activity, so any other Context is ignored.
        if (!(context instanceof Activity) || message == null
                || !(message.messageContent() instanceof MessageContent.ImageContent)) {
            return;
        }
        String url = MediaUrlResolver2.resolve(((MessageContent.ImageContent) message.messageContent()).url());
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // A url starting with '/' or 'file:' is treated as a path on the device, so
        // '/sdcard/a.jpg' is local; anything else, such as an http url, is remote.
        int type = url.startsWith("/") || url.startsWith("file:") ? ImagePreviewSource.TYPE_LOCAL : ImagePreviewSource.TYPE_REMOTE;
        new ImagePreviewLauncher.Builder((Activity) context)
                .setSources(Collections.singletonList(ImagePreviewSource.obtain(type, url)))
                .setPosition(0)
                .build()
                .start();
    }
}
