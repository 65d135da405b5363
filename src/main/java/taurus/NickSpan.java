/*
 * A blue clickable span over a user's name. On click it asks the contact service for that user's
 * profile, passing itself as the callback. When the profile arrives, it opens AnnouncementEditor
 * on the foreground activity with the span's conversation and user. Builders set start and end
 * within a name list, and callers add an offset when calling setSpan.
 */
package taurus;

import android.app.Activity;
import android.view.View;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.alibaba.doraemon.utils.StringUtils;
import com.alibaba.wukong.im.Conversation;

public class NickSpan extends ColoredClickableSpan implements DataCallback2 {
    private Conversation conversation;
    private long uid;
    /**
     * These are mutable public fields; the combine methods read them and add an offset without
     * changing them.
     */
    public int start, end;

    @Override
    public void onDataReceived(Object userProfileMo) {
        // DataCallback2 is implemented raw, so the payload is cast to UserProfileObject here.
        showProfile((UserProfileObject) userProfileMo);
    }

    public NickSpan(Conversation conversation, long uid, int start, int end) {
        super(ResourceUtils.getColor(ResourceIds.ColorIds.ui_common_blue1_color));
        this.conversation = conversation;
        this.uid = uid;
        this.start = start;
        this.end = end;
    }

    @Override
    public void onClick(View widget) {
        // The request is asynchronous; the result arrives through onDataReceived or onException on
        // this span.
        ContactInterface.getInterfaceImpl().getUserProfile(uid, this);
    }

    public void showProfile(UserProfileObject user) {
        if (user == null) {
            return;  // @ 不显示无效用户
        }

        LifecycleMonitor lifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
        // Uses the top foreground activity from the lifecycle monitor. Nothing opens if that
        // activity is no longer alive.
        Activity activity = lifecycleMonitor.getForegroundTopActivity();

        if (!ActivityUtils.isActivityAlive(activity)) {
            return;
        }

        AnnouncementEditor.openEditor(activity, conversation, user);
    }

    @Override
    public void onException(String s, String s1) {
        // Failures are only logged; the user sees nothing.
        Logger3.log("NickSpan", StringUtils.getAppendString("get userProfile failed. s=", s, " s1=", s1));
    }

    @Override
    public void onProgress(Object o, int i) {
    }
}
