/*
 * Makes a nickname in a chip tappable. A tap loads the user's profile asynchronously and, if the
 * activity is still alive, opens AnnouncementEditor with the profile and records a click event.
 * The activity is held through a WeakReference so a pending profile load does not keep it alive,
 * and handleProfile checks it with ActivityUtils.isAlive before use.
 */
package taurus;

import android.app.Activity;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.doraemon.utils.StringUtils;
import com.alibaba.wukong.im.Conversation;

import java.lang.ref.WeakReference;

class TopicNickSpan extends ClickableSpan {
    private final Conversation conversation;
    private final long userId;
    private WeakReference<Activity> activityRef;

    TopicNickSpan(Activity activity, Conversation conversation, long userId) {
        this.conversation = conversation;
        this.userId = userId;
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onClick(View widget) {
        // Taps do nothing without a conversation or for a user id of zero or below.
        if (conversation == null || userId <= 0) {
            return;
        }

        ContactInterface.getInterfaceImpl().getUserProfile(userId, new DataCallback2<UserProfileObject>() {
            @Override
            public void onDataReceived(UserProfileObject profile) {
                onProfileLoaded(profile);
            }

            @Override
            public void onException(String code, String reason) {
                Logger3.log("TopicNickSpanV2", StringUtils.getAppendString("[TopicNickSpanV2]get getUserProfile exception. code=", code, " msg=", reason));
            }

            @Override
            public void onProgress(UserProfileObject o, int i) {
            }

            void onProfileLoaded(UserProfileObject profile) {
                final Activity topActivity = activityRef.get();
                handleProfile(topActivity, profile);
            }
        });
    }

    @Override
    public void updateDrawState(TextPaint ds) {

    }

    private void handleProfile(Activity topAct, UserProfileObject profile) {
        if (profile == null || !ActivityUtils.isAlive(topAct)) {
            return;
        }
        showProfile(topAct, profile);
        ReplyTracker.trackEvent(conversation, "extend_nickname_click");
    }

    private void showProfile(Activity topAct, UserProfileObject profile) {
        AnnouncementEditor.openEditor(topAct, conversation, profile);
    }
}
