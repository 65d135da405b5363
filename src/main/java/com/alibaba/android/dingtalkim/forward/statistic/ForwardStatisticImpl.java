package com.alibaba.android.dingtalkim.forward.statistic;

import taurus.TraceUtil;
import taurus.UserTracker;

/**
 * Funnel of one forward: the page opens a session, the steps the user takes (how the target was
 * picked, confirm, back) are recorded into it, and the outcome closes it. Each step goes to the
 * chat module's trace; outcomes are also counted.
 */
public class ForwardStatisticImpl {

    public static final ForwardStatisticImpl INSTANCE = new ForwardStatisticImpl();
    /** Same instance, under the name the forward page uses. */
    public static final ForwardStatisticImpl instance = INSTANCE;

    private static final String TAG = "ForwardStatistic";
    private static final String MODULE = "im";

    /** How the user picked the target conversation. */
    public enum SelectConvType {
        STEP_FORWARD_SELECT_CONV_RECENT,
        STEP_FORWARD_SELECT_CONV_SEARCH,
        STEP_FORWARD_SELECT_CONV_GROUP,
        STEP_FORWARD_SELECT_CONV_MULTI
    }

    private String sessionId;
    private SelectConvType selectType;
    private long sessionStart;

    private ForwardStatisticImpl() {
    }

    /** Clears the previous forward's steps. */
    public synchronized void initSession() {
        sessionId = null;
        selectType = null;
        sessionStart = 0L;
    }

    public synchronized void startSession(String id) {
        sessionId = id;
        selectType = null;
        sessionStart = System.currentTimeMillis();
        trace("start");
    }

    public synchronized void recordSelectType(SelectConvType type) {
        selectType = type;
        trace("select " + type);
    }

    public void recordSelectConvType(SelectConvType type) {
        recordSelectType(type);
    }

    public synchronized void recordForwardConfirm() {
        trace("confirm");
    }

    public synchronized void recordBackPressed() {
        trace("back");
        UserTracker.getStatistics().commitCountEvent(MODULE, "forward_back", String.valueOf(selectType), 1.0D);
        initSession();
    }

    public synchronized void recordError(String code, String reason) {
        trace("error code=" + code + ", reason=" + reason);
    }

    public void recordForwardError(String code, String reason) {
        recordError(code, reason);
    }

    public synchronized void reportLoadFailure(String code, String reason) {
        trace("load failed code=" + code + ", reason=" + reason);
        UserTracker.getStatistics().commitCountEvent(MODULE, "forward_load_failed", code, 1.0D);
    }

    public synchronized void onForwardSuccess() {
        trace("success cost=" + (sessionStart > 0 ? System.currentTimeMillis() - sessionStart : -1));
        UserTracker.getStatistics().commitCountEvent(MODULE, "forward_success", String.valueOf(selectType), 1.0D);
    }

    public synchronized void onForwardFailed(String code, String reason) {
        trace("failed code=" + code + ", reason=" + reason);
        UserTracker.getStatistics().commitCountEvent(MODULE, "forward_failed", code, 1.0D);
    }

    private void trace(String step) {
        TraceUtil.recordTrace(MODULE, TAG, "session=" + sessionId + ", " + step);
    }
}
