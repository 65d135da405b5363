/*
 * Runs a voice-recording overlay that records speech, gets it turned into text, and then replaces
 * the current web page with an agent URL carrying that text as the q query parameter. Recording
 * starts in onCreate; after that, RecordEvent actions (stop, pause, resume, cancel) arriving
 * through the SDK event bus and a timeout callback from the voice-to-text manager drive the state.
 * Once a stop, timeout or cancel has begun, the isSending flag makes the pause, resume, stop and
 * timeout handlers return early. The listener and the callbacks reach the activity only through
 * weak references, so after the activity is gone their calls only log. onDestroy removes the
 * listener, clears the shared recording flag, and cancels a session that is not already being
 * sent.
 */
package com.alibaba.taurus.ai.agent.kit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.taurus.ai.agent.kit.view.VoiceInputViewGroup;

import java.lang.ref.WeakReference;
import java.net.URISyntaxException;

import taurus.AiAgentUtils;
import taurus.AssetDrawable;
import taurus.AssetLoader;
import taurus.Event2;
import taurus.EventListener2;
import taurus.MotionEventCalculator;
import taurus.R;
import taurus.RecordEvent;
import taurus.ResultWrapper;
import taurus.TaurusLogger2;
import taurus.TaurusManager;
import taurus.TaurusSdk;
import taurus.TimeoutListener;
import taurus.UrlParamUtils;
import taurus.VoiceCallback;
import taurus.VoiceToTextManager;
import taurus.WebPageController;

public class AIAgentMaskActivity extends AppCompatActivity {

    private ImageView logoView;
    private TextView aiTextView;
    private TextView tipsView;
    private VoiceInputViewGroup voiceInputGroup;
    private ViewGroup recordLayout;
    private ViewGroup agentLayout;
    /**
     * The launch URL with its fragment set to /agent, or the raw URL if that rewrite throws;
     * openResult appends its query parameters to this value.
     */
    private String agentUrl = "";
    /**
     * A 16-character random id created once per activity in onCreate, so that startRecord,
     * stopRecord and cancelRecord all address the same session.
     */
    private String recordId = "";
    /**
     * Set when recording ends through stop, timeout or cancel; after that, pause, resume, stop and
     * timeout return early, and cancelRecording skips its cancel call.
     */
    private boolean isSending = false;
    private RecordEventListener messageListener;

    /**
     * Passes the page URL in the url extra; overridePendingTransition(0, 0) turns off the
     * transition animation when the caller is an Activity.
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, AIAgentMaskActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Lets touches outside this window go to the windows behind it; openResult clears this
        // flag before it navigates.
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int visibility = window.getDecorView().getSystemUiVisibility();
            // Light status bar icons on M and above
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int flag = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                visibility |= flag;
                window.getDecorView().setSystemUiVisibility(visibility);
            }
            window.setStatusBarColor(Color.parseColor("#CCF8F8F8"));
        }
        setContentView(R.layout.activity_aiagent_mask);
        String url = getIntent().getStringExtra("url");
        // If the fragment rewrite throws URISyntaxException, the raw URL is kept so the result
        // page can still open.
        try {
            agentUrl = AiAgentUtils.withFragment(url, "/agent");
        } catch (URISyntaxException e) {
            TaurusLogger2.logException("AIAgentMaskActivity", "appendFragment failed!", e);
            agentUrl = url;
        }
        initViews();
        // The listener holds the activity weakly, so its registration on the event bus does not
        // keep a destroyed activity reachable; onDestroy unregisters it.
        messageListener = new RecordEventListener(new WeakReference<AIAgentMaskActivity>(this));
        TaurusSdk.addEventListener(RecordEvent.class, messageListener);
        // This is a shared static flag; onDestroy sets it back to false.
        MotionEventCalculator.setRecording(true);
        recordId = AiAgentUtils.randomString(16);
        startRecording();
    }

    private void initViews() {
        logoView = findViewById(R.id.iv_logo);
        // The logo is replaced only when the ai_content.png asset exists; otherwise the image from
        // the layout stays.
        if (AiAgentUtils.isAssetExists("ai_content.png")) {
            AssetLoader assetLoader = new AssetLoader(this, "ai_content.png");
            AssetDrawable drawable = new AssetDrawable(assetLoader);
            logoView.setImageDrawable(drawable);
        }
        aiTextView = findViewById(R.id.tv_ai_text);
        tipsView = findViewById(R.id.tv_tips);
        agentLayout = findViewById(R.id.fl_ai_agent);
        voiceInputGroup = findViewById(R.id.vg_ai_record);
        // Posted so that it runs after layout, when getLocationOnScreen returns the real position;
        // location[1] is the screen y of the input group's top edge.
        voiceInputGroup.post(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                voiceInputGroup.getLocationOnScreen(location);
                MotionEventCalculator.setRecordAreaTop(location[1]);
            }
        });
        recordLayout = findViewById(R.id.ll_record);
        recordLayout.setVisibility(View.VISIBLE);
        // Fades the record panel from transparent to opaque over 500 ms; setFillAfter keeps it
        // opaque when the animation ends.
        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(500);
        animation.setFillAfter(true);
        animation.setInterpolator(new DecelerateInterpolator());
        recordLayout.startAnimation(animation);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TaurusSdk.removeEventListener(RecordEvent.class, messageListener);
        MotionEventCalculator.setRecording(false);
        // Cancels the session only if no stop, timeout or cancel has set isSending; a session that
        // is already being sent is left to its result callback.
        cancelRecording();
    }

    private void startRecording() {
        if (isSending) {
            return;
        }
        aiTextView.setText(R.string.taurus_ai_agent_recording_tips);
        aiTextView.setVisibility(View.VISIBLE);
        tipsView.setText(R.string.taurus_ai_recording_tips);
        tipsView.setTextColor(Color.parseColor("#66FFFFFF"));
        WeakReference<Activity> weakReference = new WeakReference<Activity>(this);
        // The timeout callback holds the activity weakly and routes to onRecordTimeout.
        VoiceToTextManager.getInstance().startRecord(weakReference, recordId, false, new RecordTimeoutCallback(weakReference), null);
    }

    /**
     * Keeps the prompt text but hides it with INVISIBLE, which keeps its layout space, shows the
     * pause tip in its own color, and switches the input views to their paused look; no call goes
     * to the voice manager.
     */
    private void pauseRecording() {
        if (isSending) {
            return;
        }
        aiTextView.setText(R.string.taurus_ai_agent_recording_tips);
        aiTextView.setVisibility(View.INVISIBLE);
        tipsView.setText(R.string.taurus_ai_pause_tips);
        tipsView.setTextColor(Color.parseColor("#FFFFECE6"));
        voiceInputGroup.onPause();
    }

    /**
     * Reverses the UI changes made by pauseRecording; like pause, it only updates views.
     */
    private void resumeRecording() {
        if (isSending) {
            return;
        }
        aiTextView.setText(R.string.taurus_ai_agent_recording_tips);
        aiTextView.setVisibility(View.VISIBLE);
        tipsView.setText(R.string.taurus_ai_recording_tips);
        tipsView.setTextColor(Color.parseColor("#66FFFFFF"));
        voiceInputGroup.onResume();
    }

    private void stopRecording() {
        if (isSending) {
            return;
        }
        // Set before the transcription is requested, so any later stop, pause, resume or timeout
        // event returns early while the result is pending.
        isSending = true;
        aiTextView.setText(R.string.taurus_ai_agent_sending_tips);
        aiTextView.setVisibility(View.VISIBLE);
        tipsView.setText(R.string.taurus_ai_sending_tips);
        tipsView.setTextColor(Color.parseColor("#66FFFFFF"));
        voiceInputGroup.onStop();
        WeakReference<Activity> weakReference = new WeakReference<Activity>(this);
        VoiceToTextManager.getInstance().stopRecord(recordId, new RecordResultCallback(weakReference));
    }

    /**
     * Cancels the session only if nothing is being sent yet, and finishes in every case; it is
     * called both for the cancel event and from onDestroy.
     */
    private void cancelRecording() {
        if (!isSending) {
            isSending = true;
            VoiceToTextManager.getInstance().cancelRecord(recordId);
        }
        finish();
    }

    /**
     * Works like stopRecording but shows the timeout tip and vibrates for 200 ms before it
     * requests the transcription.
     */
    private void onRecordTimeout() {
        if (isSending) {
            return;
        }
        isSending = true;
        aiTextView.setText(R.string.taurus_ai_agent_sending_tips);
        aiTextView.setVisibility(View.VISIBLE);
        tipsView.setText(R.string.taurus_ai_record_timeout);
        tipsView.setTextColor(Color.parseColor("#66FFFFFF"));
        voiceInputGroup.onStop();
        AiAgentUtils.vibrate(this, 200);
        WeakReference<Activity> weakReference = new WeakReference<Activity>(this);
        VoiceToTextManager.getInstance().stopRecord(recordId, new RecordResultCallback(weakReference));
    }

    private void openResult(String text) {
        // Turns touch-modal behavior back on, then builds agentUrl plus q=text and
        // dd_full_screen=true and asks the web page controller to replace the current page without
        // a title bar.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        String url = agentUrl;
        // If appending throws, url keeps whatever parameters were added before the exception, so
        // navigation still goes ahead.
        try {
            url = UrlParamUtils.appendQueryParam(url, "q", text);
            url = UrlParamUtils.appendQueryParam(url, "dd_full_screen", "true");
        } catch (Exception e) {
            TaurusLogger2.logException("AIAgentMaskActivity", "appendQueryParam failed.", e);
        }

        WebPageController webService = TaurusSdk.getService(WebPageController.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("showTitleBar", false);
        if (webService != null) {
            webService.replacePage(url, bundle);
        } else {
            TaurusLogger2.logError("AIAgentMaskActivity", "webService is null.");
        }
        // Finishes whether or not a web page controller was found.
        finish();
    }

    /**
     * A static nested class, so it holds no implicit reference to the activity. It maps the four
     * RecordEvent action strings to the activity's handlers and ignores any other action.
     */
    static class RecordEventListener implements EventListener2 {
        private final WeakReference<AIAgentMaskActivity> activityRef;

        public RecordEventListener(WeakReference<AIAgentMaskActivity> weakReference) {
            this.activityRef = weakReference;
        }

        @Override
        public void onMessage(Event2 event) {
            RecordEvent recordEvent = (RecordEvent) event;
            handleEvent(recordEvent);
        }

        public void handleEvent(RecordEvent event) {
            AIAgentMaskActivity activity = activityRef.get();
            if (activity == null) {
                TaurusLogger2.logInfo("AIAgentMaskActivity", "activity is null, skip onMessage.");
                return;
            }
            if ("ai.voiceToText.stopRecord".equals(event.getAction())) {
                activity.stopRecording();
            } else if ("ai.voiceToText.pauseRecord".equals(event.getAction())) {
                activity.pauseRecording();
            } else if ("ai.voiceToText.resumeRecord".equals(event.getAction())) {
                activity.resumeRecording();
            } else if ("ai.voiceToText.cancelRecord".equals(event.getAction())) {
                activity.cancelRecording();
            }
        }
    }

    /**
     * The cast to AIAgentMaskActivity in onTimeout holds because this callback is only constructed
     * by startRecording with this activity.
     */
    static class RecordTimeoutCallback implements TimeoutListener {
        private final WeakReference<Activity> activityRef;

        public RecordTimeoutCallback(WeakReference<Activity> weakReference) {
            this.activityRef = weakReference;
        }

        @Override
        public void onTimeout() {
            AIAgentMaskActivity activity = (AIAgentMaskActivity) this.activityRef.get();
            if (activity != null) {
                activity.onRecordTimeout();
            } else {
                TaurusLogger2.logInfo("AIAgentMaskActivity", "onTimeout, activity is null, skip onNext.");
            }
        }
    }

    /**
     * Receives the transcription result: on success it opens the result page with
     * result.getValue(); on error it finishes the activity and shows a toast chosen by the error
     * code. Both paths log, even when the activity is already gone.
     */
    static class RecordResultCallback implements VoiceCallback<String> {
        private final WeakReference<Activity> activityRef;

        public RecordResultCallback(WeakReference<Activity> weakReference) {
            this.activityRef = weakReference;
        }

        @Override
        public void onSuccess(ResultWrapper<String> result) {
            AIAgentMaskActivity activity = (AIAgentMaskActivity) this.activityRef.get();
            if (activity != null) {
                activity.openResult(result.getValue());
            } else {
                TaurusLogger2.logInfo("AIAgentMaskActivity", "activity is null, skip onNext.");
            }
            TaurusLogger2.logInfo("AIAgentMaskActivity", "record success, taskId: " + result.getMessage());
        }

        @Override
        public void onError(String errorCode, String errorMsg) {
            AIAgentMaskActivity activity = (AIAgentMaskActivity) this.activityRef.get();
            if (activity != null) {
                activity.finish();
                // 300000：录音时间过短
                if ("300000".equals(errorCode)) {
                    // The toasts use the application context because the activity has just been
                    // finished.
                    ToastUtil.showToast(TaurusManager.getApplication(), TaurusManager.getApplication().getString(R.string.taurus_ai_record_too_short));
                } else {
                    ToastUtil.showToast(TaurusManager.getApplication(), TaurusManager.getApplication().getString(R.string.taurus_ai_error_default));
                }
            } else {
                TaurusLogger2.logInfo("AIAgentMaskActivity", "activity is null, skip onError.");
            }
            TaurusLogger2.logError("AIAgentMaskActivity", "record failed, errorCode: " + errorCode + ", errorMsg: " + errorMsg);
        }
    }
}
