/*
 * Routes an incoming share intent to the handler the factory picks, using the provider's current
 * Activity.
 */
package taurus;

import android.content.Intent;

import com.alibaba.taurus.share.impl.externale.present.factory.ShareHandlerFactory;

/**
 * 分享分发器，用于处理来自外部应用的分享请求
 */
public class ShareDispatcher {

    private ActivityContext.ActivityProvider activityProvider;

    public ShareDispatcher(ActivityContext.ActivityProvider activityProvider) {
        this.activityProvider = activityProvider;
    }

    public boolean handleIntent(Intent intent) {
        ShareHandler4 shareHandler = ShareHandlerFactory.createHandler(intent);
        // true only means a handler was found and run; its own failures are not reported back.
        if (shareHandler != null) {
            shareHandler.handle(intent, activityProvider.getActivity());
            return true;
        } else {
            return false;
        }
    }

}
