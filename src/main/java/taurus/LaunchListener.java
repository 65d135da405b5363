package taurus;

/**
 * Progress of one launch plan, as reported by LaunchEngine.
 */
public interface LaunchListener {

	void onStart();

	void onTaskStart(String taskName);

	/**
	 * @param from name of the thread the task ran on
	 */
	void onTaskFinish(String taskName, String from);

	void onFinish();

	/**
	 * @param success false when the task threw
	 * @param stuck   true when the task ran longer than LaunchEngine.STUCK_THRESHOLD_MS
	 */
	void onTaskStatus(String taskName, boolean success, boolean stuck);
}
