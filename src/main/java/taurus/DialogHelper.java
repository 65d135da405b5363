/*
 * Shows three kinds of alert dialogs over an `Activity`: a confirm dialog that runs a callback on
 * its positive button, a message dialog with a single OK button, and a notify dialog whose custom
 * view offers three choices reported through `NotifyListener`. In each one, the button handler
 * dismisses the dialog before or after reporting. Each dialog is built first and shown only if the
 * activity is not finishing, so a dying window never receives it.
 */
package taurus;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.taurus.uikit.widget.dialog.TaurusDialog;

public class DialogHelper {

    /**
     * `runnable` runs only from the positive button and only after the dialog is dismissed; the
     * negative button just closes it.
     */
    public static void showConfirmDialog(Activity activity, String title, final Runnable runnable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        AlertDialog alertDialog = builder
                .setMessage(title)
                .setPositiveButton(TaurusManager.getApplication().getString(AppResources11.StringRes.todo_sure), (dialog, which) -> {
                    dialog.dismiss();
                    runnable.run();
                })
                .setNegativeButton(TaurusManager.getApplication().getString(AppResources11.StringRes.todo_cancel), (dialog, which) -> {
                    dialog.dismiss();
                })
                .create();

        // When the activity is null or finishing, the dialog is built but never shown, so
        // `runnable` never runs.
        if(alertDialog != null && activity != null && !activity.isFinishing()) {
            alertDialog.show();
        }
    }

    public static void showNotifyDialog(final Activity activity, final NotifyListener listener) {

        // The layout is inflated with the application context and without a parent, then handed to
        // the dialog as its content. Its three text views act as the buttons.
        View view = LayoutInflater.from(TaurusManager.getApplication()).inflate(AppResources11.LayoutRes.todo_notify_view, null, false);
        AlertDialog alertDialog = new TaurusDialog.Builder(activity)
                .setCustomView(view)
                .setTitleText(ResourceUtils3.getString4(AppResources11.StringRes.todo_edit_notification))
                .setMessageText(ResourceUtils3.getString4(AppResources11.StringRes.todo_send_notify_to_attends)).create();

        // `alertDialog` is assigned before any click can happen, so each lambda dismisses the
        // dialog that holds this view.
        view.findViewById(AppResources11.IdRes.tv_notify).setOnClickListener((v)->{
                // A tap on this view reports `true`, and a tap on `tv_no_notify` reports `false`.
                // Each tap calls `listener` directly, so `listener` must be non-null.
                listener.onNotifyChoice(true);
                alertDialog.dismiss();
        });

        view.findViewById(AppResources11.IdRes.tv_no_notify).setOnClickListener((v)->{
                listener.onNotifyChoice(false);
                alertDialog.dismiss();
        });

        view.findViewById(AppResources11.IdRes.tv_continue).setOnClickListener((v)->{
                // `tv_continue` reports through `onContinue` rather than `onNotifyChoice`, so each
                // tap reaches exactly one callback.
                listener.onContinue();
                alertDialog.dismiss();
        });

        if (alertDialog != null && !activity.isFinishing()) {
            alertDialog.show();
        }
    }

    public static void showMessageDialog(Activity activity, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        AlertDialog alertDialog = builder
                .setMessage(message)
                .setPositiveButton(TaurusManager.getApplication().getString(AppResources11.StringRes.todo_sure), (dialog, which) -> {
                    dialog.dismiss();
                })
                .create();

        if (alertDialog != null && activity != null && !activity.isFinishing()) {
            alertDialog.show();
        }
    }


    /**
     * Receives the single choice made in `showNotifyDialog`: `onNotifyChoice` with a yes/no flag
     * for the two notify options, or `onContinue` for the third.
     */
    public interface NotifyListener {
        void onNotifyChoice(boolean needNotify);
        void onContinue();
    }
}
