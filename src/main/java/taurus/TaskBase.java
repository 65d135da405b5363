package taurus;

/**
 * One unit of the launch plan. The engine runs it on a worker thread once every task it is ordered
 * behind has finished; syncCompleteForStart tasks are those that LaunchEngine.launch(plan, true)
 * waits for before it returns. priority is the Android thread priority the task runs at.
 */
public abstract class TaskBase implements Runnable {

	protected final String taskName;
	private final boolean syncCompleteForStart;
	private final int priority;

	public TaskBase(String taskName) {
		this(taskName, false);
	}

	public TaskBase(String taskName, boolean syncCompleteForStart) {
		this(taskName, syncCompleteForStart, android.os.Process.THREAD_PRIORITY_DEFAULT);
	}

	public TaskBase(String taskName, boolean syncCompleteForStart, int priority) {
		this.taskName = taskName;
		this.syncCompleteForStart = syncCompleteForStart;
		this.priority = priority;
	}

	public String getTaskName() {
		return taskName;
	}

	public boolean isSyncCompleteForStart() {
		return syncCompleteForStart;
	}

	public int getPriority() {
		return priority;
	}
}
