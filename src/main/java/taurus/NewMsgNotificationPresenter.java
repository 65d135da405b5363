/*
 * Backs a notification settings screen with three switches. The general switch goes to a
 * permission service. The IM and meeting switches are read and written through a count service.
 * Loading fetches each type asynchronously and reports it to the view as its own one-entry map,
 * falling back to enabled when the service is missing or fails. Turning a type off first opens a
 * confirmation dialog, and the shared `confirmed` flag decides on dismiss whether the switch goes
 * back on. Failed writes report the opposite value so the view reverts.
 */
package taurus;

import android.content.Context;
import android.content.DialogInterface;

import com.alibaba.taurus.uikit.widget.dialog.TaurusAppcompatDialog;

import java.util.HashMap;

/**
 * 新消息通知
 */
public class NewMsgNotificationPresenter implements Listeners.ActionSheetCallback {
    /**
     * May be null; every call to the view is guarded, so results are dropped quietly when there is
     * no view.
     */
    private Listeners.StaffCallback view;
    private Context context;
    /**
     * One loading dialog shared by all updates; it is shown before each write and dismissed in
     * both callback branches.
     */
    private CastServiceController loadingDialog = new CastServiceController();
    /**
     * Set by the dialog buttons and read by the dismiss listener; reset each time a confirmation
     * dialog opens.
     */
    private boolean confirmed = false;

    public NewMsgNotificationPresenter(Listeners.StaffCallback voice, Context context) {
        this.view = voice;
        this.context = context;

    }


    //Notification
    @Override
    public void setNotificationEnabled(final boolean checked) {
        PermissionChecker2 permissionChecker2 = TaurusSdk.getService(PermissionChecker2.class);
        // Without the permission service the requested state is ignored entirely.
        if (permissionChecker2 == null) return;

        int permissionState = permissionChecker2.getPermissionState(context);
        // The new state is applied only when the current permission state is neither 0 nor 12;
        // otherwise `checked` has no effect.
        if (permissionState != 0 && permissionState != 12) {
            permissionChecker2.setPermissionEnabled(context, checked);
        }
    }

    //IMNotification
    @Override
    public void setImNotification(boolean checked) {
        // Switching off needs confirmation first, while switching on writes at once.
        if (!checked) {
            this.showCloseConfirmDialog("notification_type_im", this.context.getResources().getString(ResourceIds9.string.notification_close_im));
        } else {
            this.updateNotificationSetting("notification_type_im", checked);
        }
    }

    //MeetingNotification
    @Override
    public void setMeetingNotification(boolean checked) {
        if (!checked) {
            this.showCloseConfirmDialog("notification_type_meeting", this.context.getResources().getString(ResourceIds9.string.notification_close_meeting));
        } else {
            this.updateNotificationSetting("notification_type_meeting", checked);
        }
    }


    @Override
    public void loadNotificationSettings() {
        StaffCountProvider notificationConfigService = TaurusSdk.getService(StaffCountProvider.class);
        if (notificationConfigService != null) {
            // The two reads are independent, so the view may get the IM and meeting results in
            // either order.
            notificationConfigService.getCountAsync("notification_type_im", new SignCallback<Integer>() {
                @Override
                public void onSuccess(Integer data) {
                    this.handleResult(data);
                }

                @Override
                public void onError(ApiError error) {
                    // A failed read reports the type as enabled.
                    NewMsgNotificationPresenter.this.saveNotificationSetting("notification_type_im", true);
                }

                public void handleResult(Integer data) {
                    // Any nonzero count means enabled, so 0 gives false and 3 gives true.
                    NewMsgNotificationPresenter.this.saveNotificationSetting("notification_type_im", data != 0);
                }
            });
            notificationConfigService.getCountAsync("notification_type_meeting", new SignCallback<Integer>() {
                @Override
                public void onSuccess(Integer data) {
                    this.handleResult(data);
                }

                @Override
                public void onError(ApiError error) {
                    NewMsgNotificationPresenter.this.saveNotificationSetting("notification_type_meeting", true);
                }

                public void handleResult(Integer data) {
                    NewMsgNotificationPresenter.this.saveNotificationSetting("notification_type_meeting", data != 0);
                }
            });
        } else {
            // With no service, both types are shown as enabled.
            this.saveNotificationSetting("notification_type_im", true);
            this.saveNotificationSetting("notification_type_meeting", true);
        }
    }

    private void saveNotificationSetting(String key, Boolean value) {
        // A fresh single-key map is built per call, so the view never receives both types merged.
        HashMap<String, Boolean> settings = new HashMap<>();
        settings.put(key, value);
        if (this.view != null) {
            this.view.onNotificationSettingsLoaded(settings);
        }

    }

    private void showSetError() {
        if (this.view != null) {
            this.view.showError(this.context.getResources().getString(ResourceIds9.string.notification_set_error));
        }

    }

    private void updateNotificationSetting(final String type, final boolean enable) {
        StaffCountProvider service = TaurusSdk.getService(StaffCountProvider.class);
        if (service != null) {
            this.showLoading();
            // On success the requested value is reported; on error the opposite is reported, which
            // flips the view's switch back before the error text appears.
            service.checkCountAsync(type, enable, new SignCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean data) {
                    NewMsgNotificationPresenter.this.hideLoading();
                    NewMsgNotificationPresenter.this.saveNotificationSetting(type, enable);
                }

                @Override
                public void onError(ApiError error) {
                    TaurusLog4.logError("NewMsgNotificationPresenterImpl", "设置im新消息通知失败");
                    NewMsgNotificationPresenter.this.hideLoading();
                    NewMsgNotificationPresenter.this.saveNotificationSetting(type, !enable);
                    NewMsgNotificationPresenter.this.showSetError();
                }
            });
        } else {
            TaurusLog4.logWarning("NewMsgNotificationPresenterImpl", "NotificationConfigService is null");
            // No service: the switch is reverted straight away, without a loading dialog.
            this.saveNotificationSetting(type, !enable);
        }

    }

    private void showLoading() {
        if (this.context != null) {
            this.loadingDialog.show(this.context, (Cancelable) null);
        }

    }

    private void hideLoading() {
        if (this.context != null) {
            this.loadingDialog.dismiss();
        }

    }


    private void showCloseConfirmDialog(final String type, String message) {
        // Cleared so an earlier confirmation cannot carry over into this dialog.
        this.confirmed = false;
        (new TaurusAppcompatDialog.Builder(this.context)).setMessage(message).setPositiveButton(this.context.getString(ResourceIds9.string.notification_close_confirm), (dialog, which) -> {

            onCloseConfirmed(type, dialog, which);
        }).setNegativeButton(this.context.getString(ResourceIds9.string.notification_close_cancel), (dialog, which) -> {

            onCloseCancelled(dialog, which);
        }).setOnDismissListener(dialog -> {

            // The dismiss listener also runs after either button closes the dialog, so it sees the
            // flag the button just set.
            onDialogDismissed(type, dialog);
        }).create().show();
    }

    private void onCloseConfirmed(String type, DialogInterface dialog, int which) {
        // Marks the close as accepted so the dismiss handler leaves the switch off while the write
        // runs.
        confirmed = true;
        updateNotificationSetting(type, false);

    }

    private void onCloseCancelled(DialogInterface dialog, int which) {
        confirmed = false;
    }

    private void onDialogDismissed(String type, DialogInterface dialog) {
        // When the user cancels or closes the dialog some other way, the switch is reported as
        // enabled again, undoing the toggle in the view.
        if (!confirmed) saveNotificationSetting(type, true);
    }

}
