package taurus;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Follows one add-member flow through its numbered steps and reports it: each step's duration as
 * it ends, a failed step with its error codes, and the flow's success when it finishes. The
 * scene names where the flow started ("settings", ...); a flow that takes another path switches
 * scene.
 */
public final class AddMemberTracker {

    private static final String POINT = "im_add_member";
    private static final String TAG = "AddMemberTracker";

    private static final AddMemberTracker INSTANCE = new AddMemberTracker();

    private final Map<String, Long> stepStarts = new HashMap<String, Long>();
    private String scene;

    private AddMemberTracker() {
    }

    public static AddMemberTracker getInstance() {
        return INSTANCE;
    }

    /** Starts a new flow in scene; the steps of an earlier flow are forgotten. */
    public synchronized void start(String scene) {
        this.scene = scene;
        stepStarts.clear();
    }

    public synchronized void switchScene(String scene) {
        this.scene = scene;
    }

    public synchronized void beginStep(String step) {
        stepStarts.put(step, SystemClock.elapsedRealtime());
    }

    /** Ends step and reports how long it took, when it was begun. */
    public synchronized void endStep(String step) {
        Long begin = stepStarts.remove(step);
        if (begin == null) {
            return;
        }
        long cost = SystemClock.elapsedRealtime() - begin;
        UserTracker.getInstance().commit(POINT, "step_" + step, cost);
        Logger3.info(TAG, "scene=" + scene + ", step " + step + " took " + cost + "ms");
    }

    /** Reports that step failed with the flow's code and the error code that caused it. */
    public synchronized void failStep(String step, String code, String errorCode) {
        stepStarts.remove(step);
        UserTracker.getInstance().commitRateFail(POINT, "add_member", scene, code, errorCode);
        Logger3.info(TAG, "scene=" + scene + ", step " + step + " failed, code=" + code + ", error=" + errorCode);
    }

    /** Reports that the flow added its members. */
    public synchronized void finish() {
        stepStarts.clear();
        UserTracker.getInstance().commitRateSuccess(POINT, "add_member", scene);
    }
}
