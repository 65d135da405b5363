package taurus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.dinggov.util.ToastUtil;

@Deprecated
public class ToastHelper {
    private ToastHelper() {
    }

    /**
     * Always shows the toast with the application context from TaurusManager.
     */
    public static void showToast(String msg) {
        ToastUtil.showToast(TaurusManager.getApplication(), msg);
    }

    /**
     * Shows a fetched phone number to the user on the dialer, ready to call.
     */
    public static void show(Activity activity, String phoneNum) {
        callPhone(activity, phoneNum);
    }

    /**
     * Opens the dialer with the number filled in (ACTION_DIAL places no call itself).
     */
    public static void callPhone(Activity activity, String phoneNum) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phoneNum));
        activity.startActivity(intent);
    }

    /** Shows the toast with the page's context. */
    public static void showToast(Activity activity, String msg) {
        ToastUtil.showToast(activity, msg);
    }
}
