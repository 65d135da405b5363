/*
 * Shows a screen with the user's name and a phone value, and blocks the back key. A button sends a
 * reply request to the server, and the screen closes once the request completes, whatever the
 * outcome. While the screen is alive, a key_replying pref is true and the top-activity monitor
 * runs. onDestroy clears that pref and stops the monitor. A broadcast can also close the screen
 * early.
 */
package com.obvivex.emmsdk.component.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obvivex.emmsdk.R;
import com.obvivex.emmsdk.base.spInfo.UserSettings;
import com.obvivex.emmsdk.base.util.SharedPreferenceUtil;
import com.obvivex.emmsdk.component.net.response.info.ReplyInfo;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.util.ReportRequestUtil;
import com.obvivex.emmsdk.module.monitor.TopActivityMonitor;
import com.obvivex.emmsdk.module.request.AccountProcessor;


public class ReplyActivity extends Activity {
    private static final String TAG = "ReplyActivity";

    private TextView nameView;
    private TextView phoneView;
    /**
     * Closes the screen when the action registered in onCreate is broadcast. It is created with
     * the activity, so it is never null when onDestroy unregisters it.
     */
    private BroadcastReceiver exitReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            NsLog.d(TAG, "Receive the exit broadcast！");

            ReplyActivity.this.finish();
        }
    };

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.obvivex_activity_check);

        // The value comes from the "Phone" intent extra and is shown as-is in the phone field.
        String cancelId = getIntent().getStringExtra("Phone");
        nameView = (TextView) findViewById(R.id.textview_name);
        String name = UserSettings.getUserName();
        nameView.setText(name);

        phoneView = (TextView) findViewById(R.id.textview_phone);
        phoneView.setText(cancelId);

        View button = findViewById(R.id.button_check);
        button.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                ReplyTask task = new ReplyTask();
                // Each click starts a new task, so repeated clicks can send more than one request.
                task.execute();

            }
        });

        // Set to true here and reset to false in onDestroy, so the pref reflects whether this
        // screen exists.
        SharedPreferenceUtil.getInstance().putBoolean("key_replying", Boolean.TRUE);
        TopActivityMonitor.getInstance().init(getApplicationContext());
        TopActivityMonitor.getInstance().startMonitor();

        // The receiver is registered in onCreate and unregistered in onDestroy, which keeps the
        // two calls paired over the activity's lifetime.
        registerReceiver(exitReceiver, new IntentFilter("com.nq.mdm.broadcast.removedevice"));

    }

    @Override protected void onDestroy() {
        super.onDestroy();
        if (exitReceiver != null) {
            unregisterReceiver(exitReceiver);
        }
        SharedPreferenceUtil.getInstance().putBoolean("key_replying", Boolean.FALSE);
        TopActivityMonitor.getInstance().stop();
    }

    /**
     * Left empty so back cannot leave the screen. The screen closes only through the reply task or
     * the broadcast.
     */
    @Override public void onBackPressed() {
    }

    /**
     * Sends the reply request off the main thread and closes the activity on the main thread when
     * it returns.
     */
    class ReplyTask extends AsyncTask<Void, Void, ReplyInfo> {

        @Override protected ReplyInfo doInBackground(Void... params) {
            Context context = getApplicationContext();

            AccountProcessor client = new AccountProcessor(context);
            // The same request code is passed both to the processor and to the default request
            // builder. The result may be null, and onPostExecute handles that case.
            return client.sendRequest(11002, ReportRequestUtil.createDefaultRequest(context, 11002), null);
        }

        @Override protected void onPostExecute(ReplyInfo replyInfo) {
            super.onPostExecute(replyInfo);
            // Success requires a non-null response, a non-null model and a result of 1. Null at
            // any level, or any other result, is logged as a failure.
            if (replyInfo != null && replyInfo.replayInfoModel != null && replyInfo.replayInfoModel.result == 1) {
                NsLog.d(TAG, "====reply success====");
            } else {
                NsLog.d(TAG, "=====reply failed=====");
            }
            // The activity closes after both success and failure, so the user is never left on
            // this screen after a reply.
            ReplyActivity.this.finish();
        }

        @Override protected void onPreExecute() {
            super.onPreExecute();
        }
    }
}
