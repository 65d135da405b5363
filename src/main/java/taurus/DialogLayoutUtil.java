/*
 * Builds simple alert dialogs and computes half-width layout params for side-by-side views. Both
 * dialogs replace an empty message with the not_edit_tips string.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.dinggov.ui.components.MyAlertDialog;
import com.taobao.taopai.business.util.ScreenUtils;

public class DialogLayoutUtil {

    /**
     * The only button is the confirm button, and it has no listener, so it just closes the dialog.
     */
    public static void showTip(Activity activity, String message) {
        MyAlertDialog.Builder onCancelListener = new MyAlertDialog.Builder(activity);
        if (TextUtils.isEmpty(message)) {
            message = activity.getString(R.string.not_edit_tips);
        }
        onCancelListener.setMessage(message).setPositiveButton(activity.getString(R.string.user_sure), null).show();
    }

    /**
     * Only a tap on the confirm button reports back, as onSuccess(""). onError is never called
     * here, and a null callback is allowed.
     */
    public static void showConfirm(Activity activity, String message, final SignCallback<String> signCallback) {
        MyAlertDialog.Builder onCancelListener = new MyAlertDialog.Builder(activity);
        if (TextUtils.isEmpty(message)) {
            message = activity.getString(R.string.not_edit_tips);
        }
        onCancelListener.setMessage(message).setPositiveButton(activity.getString(R.string.user_sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (signCallback != null) {
                    signCallback.onSuccess("");
                }
            }
        }).show();
    }

    /**
     * Width = (screen width − 52dp in px) / 2, using integer division. For example, a 1080 px
     * screen at a density where 52dp is 156 px gives (1080 − 156) / 2 = 462. The view's layout
     * params must be RelativeLayout.LayoutParams, otherwise the cast throws. The same params
     * object is modified and returned.
     */
    public static RelativeLayout.LayoutParams layoutHalfWidth(Context context, View view) {
        int screenWidth = (ScreenUtils.getScreenWidth(context) - DensityUtil.dpToPx(context, 52.0f)) / 2;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        layoutParams.width = screenWidth;
        return layoutParams;
    }

    /**
     * Performs the same computation as the View overload, for a TextView.
     */
    public static RelativeLayout.LayoutParams layoutHalfWidth(Context context, TextView textView) {
        int screenWidth = (ScreenUtils.getScreenWidth(context) - DensityUtil.dpToPx(context, 52.0f)) / 2;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
        layoutParams.width = screenWidth;
        return layoutParams;
    }

}
