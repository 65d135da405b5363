/*
 * Keeps a list of VideoPlayHandler objects in menuItems and answers menu work by walking it in
 * list order. The adapter receives every non-null item the handlers return, actions go to each
 * handler, and containsMenuItem asks whether any handler can handle an item. A null list counts as
 * empty in all three methods.
 */
package taurus;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.tools.DingtalkMenuAdapter;
import com.alibaba.android.dingtalkim.video.handler.VideoPlayInfo;

import java.util.List;

/**
 * Base for video screens that delegate menu items and menu actions to a list of handlers.
 */
public abstract class BaseVideoMenu extends VideoMenuSupport {

    protected DingtalkBaseActivity activity;
    protected VideoPlayInfo videoInfo;

    protected List<VideoPlayHandler> menuItems;

    protected void addMenuItems(DingtalkMenuAdapter adapter) {
        if (menuItems != null) {
            for (VideoPlayHandler handler : menuItems) {
                MenuItem2 item = handler.getVideoState();
                if (item != null) {
                    adapter.addItem(item, false);
                }
            }
        }
    }

    protected void dispatchMenuAction(DingtalkBaseActivity activity, VideoPlayInfo videoInfo, MenuAction action, String url) {
        if (menuItems != null) {
            for (VideoPlayHandler handler : menuItems) {
                // Every handler receives the action; there is no canHandle check before the call.
                handler.play(activity, videoInfo, action, url);
            }
        }
    }

    protected boolean containsMenuItem(MenuItem2 item) {
        if (menuItems != null) {
            for (VideoPlayHandler handler : menuItems) {
                if (handler.canHandle(item)) {
                return true;
                }
            }
        }
        return false;
    }
}
