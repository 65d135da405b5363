package taurus;

import com.alibaba.doraemon.statistics.Statistics;

/**
 * Times user actions of the chat settings (a permission switch, a ding setting...) and reports how
 * each ended under im/im_action: beginAction starts the clock of the action, endAction reports it a
 * success with its duration, failAction a failure with the step, code and message. Nothing is sent
 * without a Statistics instance.
 */
public final class ActionReporter {

    private static final String MODULE = "im";
    private static final String POINT = "im_action";

    private static final ActionReporter INSTANCE = new ActionReporter();

    private ActionReporter() {
    }

    public static ActionReporter getInstance() {
        return INSTANCE;
    }

    public void beginAction(String action) {
        Statistics statistics = UserTracker.getStatistics();
        if (statistics != null && action != null) {
            statistics.startDurationStatistics(MODULE, POINT, action);
        }
    }

    public void endAction(String action) {
        Statistics statistics = UserTracker.getStatistics();
        if (statistics != null && action != null) {
            statistics.endDurationStatistics(MODULE, POINT, action);
            statistics.commitRateSuccess(MODULE, POINT, action);
        }
    }

    /** step names where the action failed, or null when it failed as a whole. */
    public void failAction(String action, String step, String code, String message) {
        Statistics statistics = UserTracker.getStatistics();
        if (statistics != null && action != null) {
            statistics.commitRateFail(MODULE, POINT, step == null ? action : action + "." + step, code, message);
        }
    }
}
