/*
 * A debug screen that shows the current XpnInfo as pretty JSON, toggles a stored flag that forbids
 * device registration, and fires two test requests through IDLUserNotificationFeedbackService. The
 * start button polls AliveManager every second on the main executor until a non-empty token
 * appears, while a 30-second timeout task races it. Whichever task finishes first cancels the
 * other and closes the loading dialog. The previously seen token is kept so each new token can be
 * reported as the same or different. Both tasks are removed in onDestroy.
 */
package com.alibaba.laiwang.alive.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkui.widget.button.DtButton;
import com.alibaba.fastjson.JSON;
import com.alibaba.laiwang.alive.AliveManager;
import com.alibaba.laiwang.alive.R;
import com.alibaba.laiwang.alive.idl.xpn.client.IDLUserNotificationFeedbackService;
import com.alibaba.laiwang.alive.model.XpnInfo;
import com.alibaba.laiwang.xpn.XpnUtils;
import com.alibaba.laiwang.xpn.utils.AliveTraceUtils;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.auth.AuthService;
import com.laiwang.idl.client.ServiceFactory;

import taurus.ActivityUtils;
import taurus.ClipboardUtils;
import taurus.MainExecutor;
import taurus.ResultConvertCallback;

public class XpnDebugActivity extends DingtalkBaseActivity implements View.OnClickListener {
    private static final String TAG = "XpnDebugActivity";
    private final Activity mActivity = this;
    /**
     * Read once from XpnUtils when the activity is created. onClick then flips it and writes it
     * back before relabeling the button.
     */
    private boolean mIsForbidRegDevice = XpnUtils.isForbidRegDevice();
    private TextView mTvResult;
    private TextView mTvXpnInfo;
    private DtButton mBtnForbidRegisterXpn;
    /**
     * The last token seen, set in onCreate and replaced by each successful poll; the next token is
     * compared against it.
     */
    private String mXpnToken;
    /**
     * Reposts itself every second while XpnInfo is missing or its token is empty. On the first
     * non-empty token it stops the timeout and shows the result.
     */
    private final Runnable mCheckXpnTask = new Runnable() {
        @Override
        public void run() {
            // Returns without reposting once the activity is no longer valid, which ends the
            // polling loop.
            if (!ActivityUtils.isActivityValid(mActivity)) {
                return;
            }
            final XpnInfo xpnInfo = AliveManager.getInstance().getXpnInfo();
            if (xpnInfo == null || TextUtils.isEmpty(xpnInfo.xpnToken)) {
                MainExecutor.get().postDelayed(this, 1 * 1000);
                return;
            }

            dismissLoadingDialog();
            // Cancels the pending timeout so a successful poll is not followed later by a timeout
            // toast.
            MainExecutor.get().removeCallbacks(mTimeoutTask);
            showXpnInfo(xpnInfo);

            // With no earlier token, mXpnToken is null, so the first non-empty token reports
            // false.
            final boolean isSameToken = TextUtils.equals(mXpnToken, xpnInfo.xpnToken);
            mTvResult.setText("生成的token与上次是否相同：" + isSameToken);
            mXpnToken = xpnInfo.xpnToken;
        }
    };
    /**
     * Runs 30 seconds after startXpn if polling has not succeeded. It dismisses the dialog, stops
     * further polling and shows a timeout toast.
     */
    private final Runnable mTimeoutTask = new Runnable() {
        @Override
        public void run() {
            if (!ActivityUtils.isActivityValid(mActivity)) {
                return;
            }
            dismissLoadingDialog();
            MainExecutor.get().removeCallbacks(mCheckXpnTask);
            ActivityUtils.showToast("超时了！");
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("xpn");
        setContentView(R.layout.alive_xpn_debug_layout);

        this.mTvXpnInfo = (TextView) findViewById(R.id.tv_xpn_info);
        this.mBtnForbidRegisterXpn = (DtButton) findViewById(R.id.btn_forbid_register_xpn);
        this.mBtnForbidRegisterXpn.setOnClickListener(this);
        final DtButton btnStartXpn = (DtButton)findViewById(R.id.btn_start_xpn);
        btnStartXpn.setOnClickListener(this);
        final DtButton btnStopXpn = (DtButton)findViewById(R.id.btn_stop_xpn);
        btnStopXpn.setOnClickListener(this);
        final DtButton btnResetXpn = (DtButton)findViewById(R.id.btn_reset_xpn);
        btnResetXpn.setOnClickListener(this);
        final DtButton btnTestPushControl = (DtButton)findViewById(R.id.btn_test_push_control);
        btnTestPushControl.setOnClickListener(this);
        final DtButton btnTestFeedback = (DtButton)findViewById(R.id.btn_test_feedback);
        btnTestFeedback.setOnClickListener(this);
        this.mTvResult = (TextView) findViewById(R.id.tv_result);
        final XpnInfo xpnInfo = AliveManager.getInstance().getXpnInfo();
        // Without XpnInfo, the start, stop and reset buttons and the result line are hidden. Only
        // the info view, the forbid toggle and the two test buttons remain.
        if (xpnInfo != null) {
            mXpnToken = xpnInfo.xpnToken;
        } else {
            btnStartXpn.setVisibility(View.GONE);
            btnStopXpn.setVisibility(View.GONE);
            btnResetXpn.setVisibility(View.GONE);
            mTvResult.setVisibility(View.GONE);
        }
        showXpnInfo(xpnInfo);
        this.mTvXpnInfo.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false for empty text leaves the long press unconsumed, so nothing is
                // copied.
                if (TextUtils.isEmpty(mTvXpnInfo.getText())) {
                    return false;
                }
                ClipboardUtils.copyToClipboard(XpnDebugActivity.this, mTvXpnInfo.getText(), "copy success");
                return true;
            }
        });

        updateBtnText();
    }

    private void showXpnInfo(XpnInfo xpnInfo) {
        mTvXpnInfo.setText(JSON.toJSONString(xpnInfo, true));
    }

    private void updateBtnText() {
        mBtnForbidRegisterXpn.setText(mIsForbidRegDevice ? "恢复注册设备" : "禁止注册设备");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_forbid_register_xpn) {
            // Flips the flag, persists it, then relabels, so the button always names the action
            // the next click will take.
            mIsForbidRegDevice = !mIsForbidRegDevice;
            XpnUtils.setForbidRegDevice(mIsForbidRegDevice);
            updateBtnText();
        } else if (v.getId() == R.id.btn_start_xpn) {
            startXpn();
        } else if (v.getId() == R.id.btn_stop_xpn) {
            stopXpn();
        } else if (v.getId() == R.id.btn_reset_xpn) {
            // Reset clears the info view and begins polling, so the token held in mXpnToken is
            // compared against whatever appears next.
            stopXpn();
            startXpn();
        } else if (v.getId() == R.id.btn_test_push_control) {
            // Both test callbacks only trace and toast; progress updates are ignored.
            testPushControl(new Callback<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    AliveTraceUtils.traceXpn(TAG, "testPushControl success");
                    ActivityUtils.showToast("请求成功");
                }

                @Override
                public void onException(String code, String reason) {
                    AliveTraceUtils.traceXpn(TAG, "testPushControl exception, code:", code, ", reason:", reason);
                    ActivityUtils.showToast(code, reason);
                }

                @Override
                public void onProgress(Void aVoid, int progress) { }
            });
        } else if (v.getId() == R.id.btn_test_feedback) {
            testFeedbackSign(new Callback<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    AliveTraceUtils.traceXpn(TAG, "testFeedbackSign success");
                    ActivityUtils.showToast("请求成功");
                }

                @Override
                public void onException(String code, String reason) {
                    AliveTraceUtils.traceXpn(TAG, "testFeedbackSign exception, code:", code, ", reason:", reason);
                    ActivityUtils.showToast(code, reason);
                }

                @Override
                public void onProgress(Void aVoid, int progress) { }
            });
        }
    }

    private static void testFeedbackSign(Callback<Void> callback) {
        final IDLUserNotificationFeedbackService service = ServiceFactory.get(IDLUserNotificationFeedbackService.class);
        Long openId = AuthService.getInstance().getOpenId();
        // Sends fixed test values for vendor, message id, sign, sys and flag. Only the open id
        // comes from AuthService.
        service.testFeedbackSign(openId, "HUAWEI", "testMsgId", "testSign", "200", "0", new ResultConvertCallback<Void, Void>(callback) {
            @Override
            public Void convertDo(Void aVoid) {
                return null;
            }
        });
    }

    private static void testPushControl(Callback<Void> callback) {
        final IDLUserNotificationFeedbackService service = ServiceFactory.get(IDLUserNotificationFeedbackService.class);
        Long openId = AuthService.getInstance().getOpenId();
        service.testPushControl(openId, new ResultConvertCallback<Void, Void>(callback) {
            @Override
            public Void convertDo(Void aVoid) {
                return null;
            }
        });
    }

    /**
     * The first check runs after one second and the timeout after thirty. The previous result text
     * is cleared while the loading dialog shows.
     */
    private void startXpn() {
        MainExecutor.get().postDelayed(mCheckXpnTask, 1 * 1000);//每隔一秒检查一次
        MainExecutor.get().postDelayed(mTimeoutTask, 30 * 1000);//最长等30秒
        showLoadingDialog();
        mTvResult.setText(null);
    }

    private void stopXpn() {
        // TODO: 暂不支持关闭xpn
        mTvXpnInfo.setText(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item finishes the activity, and the event is still passed to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        // Removing both tasks stops the executor from running them against this activity after it
        // is destroyed.
        MainExecutor.get().removeCallbacks(mCheckXpnTask);
        MainExecutor.get().removeCallbacks(mTimeoutTask);
        super.onDestroy();
    }
}
