package taurus;

import android.content.Context;
import android.os.Process;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs a LaunchPlan: each task goes to TaskExecutors' executor as soon as every task it is ordered
 * behind has finished, at its own thread priority. A task that throws still releases the tasks
 * behind it. One plan per process runs until reset() is called.
 */
public class LaunchEngine {

	private static final String TAG = "LaunchEngine";
	/**
	 * A task running longer than this is reported as stuck.
	 */
	public static final long STUCK_THRESHOLD_MS = 5000L;

	private static volatile LaunchEngine instance;

	private final Context context;
	private LaunchPlan plan;

	private LaunchEngine(Context context) {
		this.context = context;
	}

	public static LaunchEngine getInstance(Context context) {
		if (instance == null) {
			synchronized (LaunchEngine.class) {
				if (instance == null) {
					instance = new LaunchEngine(context == null ? null : context.getApplicationContext());
				}
			}
		}
		return instance;
	}

	public Context getContext() {
		return context;
	}

	/**
	 * Starts the plan. With waitForSyncTasks the caller is blocked until every task built with
	 * syncCompleteForStart has finished. A second launch before reset() is ignored.
	 */
	public void launch(LaunchPlan plan, boolean waitForSyncTasks) {
		PlanRun run;
		synchronized (this) {
			if (this.plan != null) {
				Log.w(TAG, "a launch plan is already running");
				return;
			}
			this.plan = plan;
			run = new PlanRun(plan);
		}
		run.start();
		if (waitForSyncTasks) {
			run.awaitSyncTasks();
		}
	}

	/**
	 * Forgets the launched plan so that a later launch runs again. Tasks already handed to the
	 * executor still run.
	 */
	public synchronized void reset() {
		plan = null;
	}

	private static final class PlanRun {
		private final LaunchPlan plan;
		private final List<TaskBase> tasks;
		private final Map<TaskBase, AtomicInteger> waiting = new HashMap<>();
		private final AtomicInteger unfinished;
		private final CountDownLatch syncTasks;

		PlanRun(LaunchPlan plan) {
			this.plan = plan;
			this.tasks = plan.getTasks();
			int sync = 0;
			for (TaskBase task : tasks) {
				waiting.put(task, new AtomicInteger(plan.getPredecessors(task).size()));
				if (task.isSyncCompleteForStart()) {
					sync++;
				}
			}
			unfinished = new AtomicInteger(tasks.size());
			syncTasks = new CountDownLatch(sync);
		}

		void start() {
			LaunchListener listener = plan.getListener();
			if (listener != null) {
				listener.onStart();
			}
			if (tasks.isEmpty()) {
				if (listener != null) {
					listener.onFinish();
				}
				return;
			}
			for (TaskBase task : tasks) {
				if (plan.getPredecessors(task).isEmpty()) {
					submit(task);
				}
			}
		}

		void awaitSyncTasks() {
			try {
				syncTasks.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}

		private void submit(final TaskBase task) {
			TaskExecutors.getExecutor().execute(new Runnable() {
				@Override
				public void run() {
					runTask(task);
				}
			});
		}

		private void runTask(TaskBase task) {
			LaunchListener listener = plan.getListener();
			int tid = Process.myTid();
			int oldPriority = Process.getThreadPriority(tid);
			boolean success = true;
			long start = SystemClock.elapsedRealtime();
			try {
				Process.setThreadPriority(task.getPriority());
				if (listener != null) {
					listener.onTaskStart(task.getTaskName());
				}
				task.run();
			} catch (Throwable t) {
				success = false;
				Log.e(TAG, "task " + task.getTaskName() + " failed", t);
			} finally {
				Process.setThreadPriority(oldPriority);
			}
			long cost = SystemClock.elapsedRealtime() - start;
			if (listener != null) {
				listener.onTaskStatus(task.getTaskName(), success, cost > STUCK_THRESHOLD_MS);
				listener.onTaskFinish(task.getTaskName(), Thread.currentThread().getName());
			}
			if (task.isSyncCompleteForStart()) {
				syncTasks.countDown();
			}
			for (TaskBase next : plan.getSuccessors(task)) {
				if (waiting.get(next).decrementAndGet() == 0) {
					submit(next);
				}
			}
			if (unfinished.decrementAndGet() == 0 && listener != null) {
				listener.onFinish();
			}
		}
	}
}
