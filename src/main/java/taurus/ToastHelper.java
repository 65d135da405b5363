package taurus;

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
}
