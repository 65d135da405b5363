/*
 * Account-module screen helpers. They enable screenshot protection through a guard service,
 * convert dp to pixels, show a centred custom toast after a phone change, and read the privacy
 * text bundled in assets.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;

public class ScreenUtils2 {

    public static void forbidScreenShot(Activity activity) {
        // Null activities and debug builds are logged and skipped. Protection therefore applies
        // only in non-debug runs with the guard service registered.
        if (activity == null) {
            AccountLogger.error("ScreenUtils", "requestForbidScreenShot activity is null");
            return;
        }
        if (TaurusManager.isDebug()) {
            AccountLogger.error("ScreenUtils", "debug mode, ignore requestForbidScreenShot");
            return;
        }
        DingguardSdkBridge dingguard = TaurusSdk.getService(DingguardSdkBridge.class);
        if (dingguard != null) {
            dingguard.attachActivity(activity);
        }
    }

    /**
     * 根据手机的分辨率将dp转成px
     */
    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel. For example,
        // 10 dp at density 2.75 gives 27.5 + 0.5, which truncates to 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static void showChangePhoneToast(Activity activity, int width, int height, String text) {
        LayoutInflater inflate = LayoutInflater.from(activity);
        View root = inflate.inflate(AccountResources.layout.dialog_user_change_phone_success, null);
        // 设置toast布局效果
        LinearLayout ll_dialog = (LinearLayout) root.findViewById(AccountResources.id.ll_dialog);
        ViewGroup.LayoutParams layoutParams = ll_dialog.getLayoutParams();
        // width and height arrive in dp and are converted here before they are applied to the
        // toast container.
        layoutParams.width = dp2px(activity, width);
        layoutParams.height = dp2px(activity, height);
        ll_dialog.setLayoutParams(layoutParams);
        // 设置toast文字
        TextView toastText = (TextView) root.findViewById(AccountResources.id.text);
        // Empty or null text hides the text view, so only the rest of the inflated layout is
        // shown.
        if (TextUtils.isEmpty(text)) {
            toastText.setVisibility(View.GONE);
        } else {
            toastText.setVisibility(View.VISIBLE);
            toastText.setText(text);
        }
        // The toast uses the custom view, centred with no offset, for the short duration.
        Toast toast = new Toast(activity);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(root);
        toast.show();
    }
    public static String readPrivacyText(Context context){
        try{
            InputStream inStream = context.getAssets().open("privacy.txt");
            // The buffer is sized from available() and filled by a single read. The bytes are
            // decoded with the platform default charset. An IOException is logged and gives an
            // empty string.
            byte [] buffer= new byte[inStream.available()];
            inStream.read(buffer);
            inStream.close();
            return  new String(buffer);
        }catch (IOException e){
            e.printStackTrace();
            TaurusLogger.error("AccountModule", "ScreenUtils", "获取协议内容异常:"+e.toString());
        }
        return "";
    }
}
