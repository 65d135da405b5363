/*
 * Fetches user profiles for a list of user ids through ContactInterface and relays the result or
 * the error to a listener on the main thread. The fetcher is its own callback: start issues the
 * request and cancel suppresses delivery of any later result.
 */
package taurus;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户资料获取器<br/>
 * 获取用户资料，并在主线程回调结果<br/>
 *
 */
public class ProfileFetcher implements DataCallback2 {
    private final List<Long> userIds;
    private final ProfileListener listener;
    private boolean cancelled;
    private List<UserIdentityObject> profiles;

    @Override
    public void onProgress(Object data, int progress) {

    }

    @Override
    public void onDataReceived(Object data) {
        // Unchecked cast: the data is assumed to be a list of UserProfileObject.
        List<UserProfileObject> profiles = (List<UserProfileObject>) data;
        notifyProfiles(profiles);
    }

    public ProfileFetcher(List<Long> userIds, ProfileListener listener) {
        this.userIds = userIds;
        this.listener = listener;
    }

    public void notifyProfiles(final List<UserProfileObject> profileList) {
        // Cancellation is checked when the result arrives, not when the posted runnable runs, so a
        // cancel between the two still delivers the result.
        if (cancelled) {
            return;
        }
        if (listener != null) {
            MainThreadHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    listener.onProfiles(profileList);
                }
            });
        }
    }

    @Override
    public void onException(final String code, final String reason) {
        if (cancelled) {
            return;
        }
        if (listener != null) {
            MainThreadHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(code, reason);
                }
            });
        }
    }

    /**
     * Clears cancelled so that a fetcher can be started again after cancel.
     */
    public void start() {
        cancelled = false;
        profiles = new ArrayList<UserIdentityObject>();
        ContactInterface.getInterfaceImpl().getUserProfileList(userIds, this, false);
    }

    /**
     * Does not stop the remote request; it only suppresses callbacks that have not been posted
     * yet.
     */
    public void cancel() {
        cancelled = true;
    }

    public interface ProfileListener {
        void onProfiles(List<UserProfileObject> profiles);

        void onError(String code, String reason);
    }
}
