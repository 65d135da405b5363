package taurus;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkim.video.handler.VideoPlayInfo;

/**
 * One entry of a video's menu: it hears of the video being played, offers its menu item for the
 * video's state, and tells whether a chosen item is its own (handling it when it is).
 */
public interface VideoPlayHandler {

    /** The video (and the url it is played from) that the menu is about. */
    void play(DingtalkBaseActivity activity, VideoPlayInfo videoInfo, MenuAction action, String resolvedVideoUrl);

    /** The item to show for the video as it is now, or null for none. */
    MenuItem2 getVideoState();

    /** Whether the item is this handler's; it acts on it when it is. */
    boolean canHandle(MenuItem2 item);
}
