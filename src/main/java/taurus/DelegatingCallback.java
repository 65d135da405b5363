/*
 * Adapts an untyped Callback to CloudSetting results: progress and success values are cast to
 * CloudSetting, success and exceptions go to the delegate when one is set, and progress is
 * dropped.
 */
package taurus;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.settings.CloudSetting;

class DelegatingCallback implements Callback {
    /**
     * May stay null, in which case success and exceptions are discarded.
     */
    Callback delegate;

    public DelegatingCallback() {
    }

    @Override
    public void onProgress(Object object, int i) {
        this.onSettingProgress((CloudSetting) object, i);

    }

    @Override
    public void onSuccess(Object object) {
        this.onSettingSuccess((CloudSetting) object);

    }

    public void onSettingSuccess(CloudSetting cloudSetting) {
        if (delegate != null) {
            delegate.onSuccess(cloudSetting);
        }
    }

    public void onSettingProgress(CloudSetting cloudSetting, int i) {

    }

    @Override
    public void onException(String s, String s1) {
        if (delegate != null) {
            delegate.onException(s,s1);
        }
    }
}
