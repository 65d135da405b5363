package taurus;

import android.app.Activity;

import com.alibaba.android.dingtalkbase.utils.DingtalkBaseConsts;

/**
 * Loads the name one member shows in a conversation, for one row. The answer reaches the callback
 * on the main thread while the activity is alive, unless the load was cancelled first.
 */
public class ProfileLoader {

    public interface Callback {
        /** The entry: name is the conversation id, start the corp id asked with, end the uid, url the name to show. */
        void onProfileLoaded(PatchEntry item);

        void onLoadFailed(String code, String reason);
    }

    private final Activity activity;
    private final Callback callback;
    private volatile boolean cancelled;

    public ProfileLoader(Activity activity, Callback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void load(String cid, long corpId, long uid, DingtalkBaseConsts.NAME_SCHEME scheme) {
        EduDisplayNames.getDisplayName(cid, corpId, uid, scheme, new com.alibaba.wukong.Callback<PatchEntry>() {
            @Override
            public void onSuccess(final PatchEntry entry) {
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        callback.onProfileLoaded(entry);
                    }
                });
            }

            @Override
            public void onProgress(PatchEntry data, int progress) {
            }

            @Override
            public void onException(final String code, final String reason) {
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        callback.onLoadFailed(code, reason);
                    }
                });
            }
        });
    }

    /** Later answers of the load are dropped. */
    public void cancel() {
        cancelled = true;
    }

    private void deliver(final Runnable action) {
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled && callback != null && ActivityUtils.isActivityAlive(activity)) {
                    action.run();
                }
            }
        });
    }
}
