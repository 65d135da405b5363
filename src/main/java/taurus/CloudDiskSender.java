package taurus;

import android.app.Activity;

import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.wukong.im.Conversation;

/**
 * Sends files from the cloud disk into a conversation: opens the space's send page, where the user
 * picks the files, on the activity in front.
 */
public class CloudDiskSender {

    /** Does nothing without a conversation or an activity in front. */
    public void pickAndSend(Conversation conversation) {
        Activity activity = ActivityRegistry.getTopActivity();
        if (activity == null || conversation == null) {
            return;
        }
        SpaceInterface.getInterfaceImpl().navForSend(activity, conversation);
    }
}
