package taurus;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Follows one add-member flow through its numbered steps and records each step's result and time
 * in the trace log.
 */
public class AddMemberMonitor {

    private static final AddMemberMonitor INSTANCE = new AddMemberMonitor();

    private String scene;
    private long flowStart;
    private final Map<String, Long> stepStarts = new HashMap<>();

    private AddMemberMonitor() {
    }

    public static AddMemberMonitor getInstance() {
        return INSTANCE;
    }

    /** Starts a new flow in the scene; steps of an earlier flow are dropped. */
    public synchronized void start(String scene) {
        this.scene = scene;
        this.flowStart = SystemClock.elapsedRealtime();
        stepStarts.clear();
        record("start", null);
    }

    public synchronized void switchScene(String scene) {
        this.scene = scene;
        record("switchScene", null);
    }

    public synchronized void beginStep(String step) {
        stepStarts.put(step, SystemClock.elapsedRealtime());
        record("begin", step);
    }

    public void startStep(String step) {
        beginStep(step);
    }

    public synchronized void endStep(String step) {
        record("end", step + " cost:" + stepCost(step));
    }

    public void succeedStep(String step) {
        endStep(step);
    }

    /** code tells where the step failed; subCode is the server's code, or null. */
    public synchronized void failStep(String step, String code, String subCode) {
        record("fail", step + " code:" + code + " subCode:" + subCode + " cost:" + stepCost(step));
    }

    public synchronized void finish() {
        long cost = flowStart > 0 ? SystemClock.elapsedRealtime() - flowStart : -1;
        record("finish", "cost:" + cost);
        stepStarts.clear();
        flowStart = 0;
    }

    private long stepCost(String step) {
        Long begin = stepStarts.remove(step);
        return begin == null ? -1 : SystemClock.elapsedRealtime() - begin;
    }

    private void record(String action, String detail) {
        TraceUtil.recordTrace("im", "AddMemberMonitor", "[" + scene + "] " + action + (detail == null ? "" : " " + detail));
    }
}
