/*
 * Asks the user to turn on notification access with a dialog that only its OK button can close.
 * Each onCreate and onNewIntent shows a fresh dialog and pushes it onto dialogStack. Pressing OK
 * removes that dialog, opens the notification listener settings when DeviceUtil reports access is
 * off, and finishes the activity once no tracked dialogs remain. onStop empties the stack, so an
 * OK press after the activity was stopped finishes it.
 */
package com.obvivex.emmsdk.component.ui.alert;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.obvivex.emmsdk.R;
import com.obvivex.emmsdk.base.util.DeviceUtil;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.util.AppHelper;

import java.util.Stack;

/**
 * 检测通知栏访问权限提示界面
 */
public class NotificationAlertActivity extends Activity {
    private static final String TAG = NotificationAlertActivity.class.getSimpleName();

    /**
     * Dialogs still open on screen. It is shared by showDialog and every OK handler, and it is
     * emptied in onCreate and onStop.
     */
    private Stack<Dialog> dialogStack = new Stack<Dialog>();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getIntent() == null) {
            finish();
            return;
        }
        
        dialogStack.clear();
        showDialog();
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showDialog();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        dialogStack.clear();
    }
    
    private synchronized void showDialog() {
        Dialog dialog = new AlertDialog.Builder(NotificationAlertActivity.this).setCancelable(false)
                .setTitle(this.getString(R.string.obvivex_dialog_title_tip)).setMessage(AppHelper.getAppString(R.string.obvivex_notification_enable_tips))
                .setPositiveButton(this.getString(R.string.obvivex_btn_ok), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // Removing before the empty check lets the last open dialog finish the
                        // activity. With two stacked dialogs, the first OK leaves one entry and
                        // keeps the activity running.
                        if (dialogStack.contains((Dialog) arg0))
                            dialogStack.remove(arg0);

                        if (dialogStack.isEmpty())
                            finish();

                        if (!DeviceUtil.isNotificationListenerEnabled(getApplicationContext())) {
                            Intent intent = new Intent(
                                    "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                            startActivity(intent);
                        }
                        arg0.dismiss();
                        if (dialogStack.isEmpty())
                            finish();
                    }
                }).create();


        

        dialogStack.add(dialog);
        // A failed show is only logged, and the dialog stays in the stack.
        try {
            dialog.show();
        } catch (Exception e) {
            NsLog.e(TAG, "exception:" + e);
        }
        
    }
}
