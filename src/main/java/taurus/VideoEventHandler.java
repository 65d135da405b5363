/*
 * Acts on chat video events: only OPEN_VIDEO_PAGE does anything, opening the message's media URL
 * in the in-app video player. A null event or event data, or any other event value, is ignored.
 */
package taurus;

import android.app.Activity;

import com.alibaba.android.dingtalkim.base.chat.event.VideoEvent;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

public class VideoEventHandler implements EventVisitor<VideoEvent> {

    @Override
    public void visit(VideoEvent videoEvent) {
        if (videoEvent == null || videoEvent.getData() == null) {
            return;
        }
        switch (videoEvent.getData()) {
            case OPEN_VIDEO_PAGE: {
                openVideo(videoEvent);
                break;
            }
        }
    }

    private void openVideo(VideoEvent videoEvent) {
        Message message = videoEvent.getMessage();
        // The player needs an Activity, and the URL is read only from media content; if any check
        // fails, nothing opens.
        if (!(videoEvent.getContext() instanceof Activity) || message == null
                || !(message.messageContent() instanceof MessageContent.MediaContent)) {
            return;
        }
        String url = ((MessageContent.MediaContent) message.messageContent()).url();
        MainModuleInterface.getInterfaceImpl().openVideoInternally((Activity) videoEvent.getContext(), url, null);
    }

}
