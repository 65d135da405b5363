/*
 * Builds a confirmation AlertDialog shown before going to a first page; each button runs its
 * optional Runnable and then dismisses, and the caller must show the returned dialog.
 */
package taurus;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.alibaba.taurus.R;

/**
 * 导航确认弹窗工具类
 * 提供标准化的确认弹窗UI构建功能
 */
public class NavigatorConfirmDialog {

    /**
     * 创建导航确认弹窗
     * @param activity 当前Activity
     * @param firstPageTitle 第一页名称
     * @param onContinueAction 继续操作回调
     * @param onCancelAction 取消操作回调
     * @return 配置好的弹窗对象
     */
    public static AlertDialog createConfirmDialog(Activity activity, String firstPageTitle, Runnable onContinueAction, Runnable onCancelAction) {
        // The positive button carries the cancel label and the cancel action, the negative button
        // the continue label and the continue action; firstPageTitle is substituted into the
        // message template via String.format.
        return new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.navigator_confirm_first_page))
                .setMessage(String.format(activity.getString(R.string.navigator_confirm_default_page), firstPageTitle))
                .setPositiveButton(activity.getString(R.string.navigator_cancel), (dialog, which) -> onCancelClick(onCancelAction, dialog, which))
                .setNegativeButton(activity.getString(R.string.navigator_continue), (dialog, which) -> onContinueClick(onContinueAction, dialog, which))
                .create();
    }

    /**
     * 取消按钮点击事件处理
     */
    private static void onCancelClick(Runnable onCancelAction, DialogInterface dialog, int which) {
        // A null action is skipped but the dialog still closes; the action runs before dismissal.
        if (onCancelAction != null) {
            onCancelAction.run();
        }
        dialog.dismiss();
    }

    /**
     * 继续按钮点击事件处理
     */
    private static void onContinueClick(Runnable onContinueAction, DialogInterface dialog, int which) {
        if (onContinueAction != null) {
            onContinueAction.run();
        }
        dialog.dismiss();
    }
}
