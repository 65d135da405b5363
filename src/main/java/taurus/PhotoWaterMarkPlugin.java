/*
 * Makes the given view visible on click, then posts a "chat" watermark drawing to the view's
 * message queue, so drawing runs after the current message. Liveness is checked before and again
 * inside the posted task, because the activity may finish in between.
 */
package taurus;

import android.app.Activity;
import android.view.View;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

@RegisterPlugin(value = "im_chat_photo_water_mark", cacheType = PluginCacheType.NO_CACHE)
public class PhotoWaterMarkPlugin implements PhotoActionHandler {

    @Override
    public void handleClick(final Activity activity, final View view) {
        // Nothing is shown or drawn if the activity is missing or finishing, or the view is null.
        if (!isViewAlive(activity, view)) {
            return;
        }

        view.setVisibility(View.VISIBLE);
        view.post(new Runnable() {
            @Override
            public void run() {
                if (!isViewAlive(activity, view)) {
                    return;
                }
                EncryptUtil.drawWaterMask(activity, view, "chat");
            }
        });
    }

    /**
     * Alive means both objects are non-null and the activity is not finishing.
     */
    private boolean isViewAlive(Activity activity, View view) {
        return (activity != null && view != null && !activity.isFinishing());
    }
}
