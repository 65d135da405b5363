package taurus;

import android.app.Activity;
import android.view.View;

import com.alibaba.android.dingtalk.extension.api.ApiCallback;

/**
 * Reports visibility, binds a MenuContext2, and hands a created view back through an ApiCallback
 * instead of returning it.
 */
public interface ViewProvider {
    boolean isVisible();
    void bindMenuData(final MenuContext2 data);
    void createView(final Activity activity, final ApiCallback<View> viewApiCallback);
}
