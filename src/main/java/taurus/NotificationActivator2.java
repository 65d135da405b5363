/*
 * Offers to send the user to the system notification settings. The prompt dialog is queued with
 * DialogManager at priority 5, together with NotificationChecker, which answers whether it should
 * show. The answer is no when notifications are already on. Otherwise it is yes while the
 * per-account hint flag is still set, or once at least seven days have passed since the user last
 * declined. Declining clears the flag and stores the current time, which starts that seven-day
 * wait.
 */
package taurus;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

public class NotificationActivator2 implements NotificationGuard {
    @Override
    public void showNotificationPrompt(Activity ctx) {
        // The dialog is only built here; DialogManager and the checker decide whether and when it
        // appears.
        AlertDialog alertDialog = buildPromptDialog(ctx);
        DialogConfig dialogConfig = new DialogConfig.DialogConfigBuilder()
                .setDialog(alertDialog)
                .setPriority(5)
                .setCheckListener(new NotificationChecker())
                .build();
        DialogManager.getInstance().show(dialogConfig);
    }

    // 构建提示对话框
    private AlertDialog buildPromptDialog(Activity ctx) {
        return new AlertDialog.Builder(ctx)
                .setMessage(TaurusManager.getApplication().getString(ContactPrefKeys.Strings.mine_msg_dialog_info)).setPositiveButton(TaurusManager.getApplication().
                        getString(ContactPrefKeys.Strings.mine_msg_dialog_go_setting), (dialog, which) -> goToNotificationSettings(ctx, dialog, which))
                .setNegativeButton(TaurusManager.getApplication().getString(ContactPrefKeys.Strings.mine_msg_dialog_no), (dialog, which) -> snoozeNotificationHint(dialog, which))
                .create();
    }

    /**
     * Both values are stored per account under the keys that NotificationChecker reads. Without a
     * StoreFactory nothing is stored and the dialog just closes.
     */
    private static void snoozeNotificationHint(DialogInterface dialog, int which) {
        StoreFactory storeFactory = TaurusSdk.getService(StoreFactory.class);
        if (storeFactory != null) {
            PrefStore preference = storeFactory.create(AccountIdProvider.getAccountId());
            preference.putBoolean2("SHOW_NOTIFICATION_HINT_KEY", false);
            preference.putString2("SHOW_NOTIFICATION_TIMESTAMP_KEY", String.valueOf(System.currentTimeMillis()));
        }
        dialog.dismiss();
    }

    private static void goToNotificationSettings(Activity ctx, DialogInterface dialog, int which) {
        NotificationUtils.openNotificationSettings(ctx);
        dialog.dismiss();
    }

    static class NotificationChecker implements BooleanResultListener {
        private NotificationChecker() {
        }

        @Override
        public void onResult(SignCallback<Boolean> callback) {
            // With no store service there is no saved state, and the prompt is not shown.
            StoreFactory storeFactory = TaurusSdk.getService(StoreFactory.class);
            if (storeFactory == null) {
                callback.onSuccess(false);
                return;
            }
            PrefStore preference = storeFactory.create(AccountIdProvider.getAccountId());
            // For an account that has never declined, the defaults are a true flag and an empty
            // timestamp, so the prompt qualifies as soon as notifications are off.
            boolean showNotificationHint = preference.getBoolean("SHOW_NOTIFICATION_HINT_KEY", true);
            String timestamputParams = preference.getString("SHOW_NOTIFICATION_TIMESTAMP_KEY", "");
            Long tmpLong = 0L;
            boolean showNotificationInSevenDays = false;
            if (!TextUtils.isEmpty(timestamputParams)) {
                try {
                    tmpLong = Long.parseLong(timestamputParams);
                    // Seven days is 604,800,000 ms. Declining 8 days ago gives an elapsed time
                    // above that, so the prompt qualifies again; declining 3 days ago does not.
                    showNotificationInSevenDays = (System.currentTimeMillis() - tmpLong) >= (1000L * 60 * 60 * 24 * 7L);
                } catch (Exception ex) {
                    callback.onError(new ApiError("NotificationErrorCode", ex.getMessage()));
                    TaurusLogger.error("UserModule", "NotificationActivator", ex.getMessage());
                }
            }
            boolean isNotificationEnabled = NotificationUtils
                    .areNotificationsEnabled(TaurusManager.getApplication());
            if (isNotificationEnabled) {
                callback.onSuccess(false);
                return;
            }

            // Shows the prompt only if the hint flag is still true or the seven-day wait has
            // passed.
            if (!showNotificationHint && !showNotificationInSevenDays) {
                callback.onSuccess(false);
            } else {
                callback.onSuccess(true);
            }
        }
    }
}
