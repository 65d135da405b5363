/*
 * Callback that receives an activity together with its saved instance state so the implementer can
 * restore its own state.
 */
package taurus;

import android.os.Bundle;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;

public interface ActivityBundleCallback {

    void onRestoreState(DingtalkBaseActivity activity, Bundle savedInstanceState);

}
