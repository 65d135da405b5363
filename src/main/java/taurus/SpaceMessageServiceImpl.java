package taurus;

import android.text.TextUtils;

import com.alibaba.dinggov.util.ThreadPool;

/**
 * SpaceMessageService on the disk gateway: the link is saved with the dentry/saveMsg call, off the
 * calling (UI) thread.
 */
public class SpaceMessageServiceImpl implements SpaceMessageService {

    @Override
    public void bindWithMessage(final String dentryId, final String messageId) {
        if (TextUtils.isEmpty(dentryId) || TextUtils.isEmpty(messageId)) {
            return;
        }
        ThreadPool.getInstance().getIoExecutorLegacy().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    DiskApi.INSTANCE.saveDentryMsg(dentryId, messageId);
                } catch (Exception e) {
                    ImLog.logError("SpaceMessageService", "bindWithMessage failed: dentryId=" + dentryId + ", " + e.getMessage());
                }
            }
        });
    }
}
