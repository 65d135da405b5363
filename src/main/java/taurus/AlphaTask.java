/*
 * Base for startup tasks: run() asks the subclass whether to act in the current process, times
 * execute() with the elapsed-realtime clock, and records the cost under the task name in maps that
 * every task shares. In debug mode it also keeps a trace entry per task.
 */
package taurus;

import android.os.SystemClock;

import com.alibaba.taurus.launch.monitor.TraceModel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class AlphaTask extends TaskBase {

	/**
	 * Keyed by task name, so a second run under the same name overwrites the first; concurrent
	 * maps because tasks run on executor threads.
	 */
	static Map<String, String> startCosts = new ConcurrentHashMap<>();
	static Map<String, TraceModel> traces = new ConcurrentHashMap<>();

	protected abstract boolean shouldRun(String processName);

	protected abstract void execute();

	public AlphaTask(String taskName) {
		super(taskName);
	}

	public AlphaTask(String taskName, boolean syncCompleteForStart) {
		super(taskName, syncCompleteForStart);
	}

	public AlphaTask(String taskName, boolean syncCompleteForStart, int priority) {
		// Only this constructor clamps: priorities above 19 become 19, while lower values such as
		// -2 pass through unchanged.
		super(taskName, syncCompleteForStart, Math.min(priority, 19));
	}


	@Override
	public void run() {
		if (!shouldRun(TaurusManager.getProcessName())) {
			// A skipped task records neither a cost nor a trace.
			return;
		}
		long startAt = SystemClock.elapsedRealtime();
		execute();
		long duration = SystemClock.elapsedRealtime() - startAt;
		startCosts.put(taskName, String.valueOf(duration));
		if (LaunchMonitor.INSTANCE.isDebugMode()) {
			// The duration is passed as milliseconds times 1000, so a 12 ms task is stored as
			// 12000.
			traces.put(taskName, new TraceModel(taskName, Thread.currentThread().getName(), "X", startAt, duration * 1000L, android.os.Process.myPid(), Thread.currentThread().getId()));
		}
		TaurusLogger.error("Launcher", "Alpha", taskName + " run cost: " + duration + "ms");
	}

	@Override
	public String toString() {
		return "AlphaTask#" + taskName;
	}
}
