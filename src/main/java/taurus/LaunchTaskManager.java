/*
 * Builds and starts the startup dependency graph. launch() returns at once in the safe-mode
 * process. Otherwise it points task execution at the shared IO executor, installs the RxJava hooks
 * and registers every task with the builder along with the tasks it must follow. It then attaches
 * a listener that re-enables app-state tracking when the whole plan finishes and hands the plan to
 * the launch engine. The engine is reset afterwards when safe mode is enabled.
 */
package taurus;

import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker;
import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.taurus.safemode.SafeModeManager;

public class LaunchTaskManager {

	/**
	 * Eagerly created single instance; the private constructor prevents others.
	 */
	private static LaunchTaskManager INSTANCE = new LaunchTaskManager();

	private LaunchTaskManager() {

	}

	public static LaunchTaskManager getInstance() {
		return INSTANCE;
	}

	public void launch() {
		if (SafeModeManager.INSTANCE.isSafeModeProcess()) {
			return;
		}

		// The executor and the RxJava hooks are set before the plan is handed to the engine, so
		// they are in place before any task runs.
		TaskExecutors.setExecutor(ThreadPool.getInstance().getIoExecutor());
		RxJavaHook.setupRxJava();
		LaunchPlan.Builder builder = new LaunchPlan.Builder();
		FrameworkTask framework = new FrameworkTask();
		builder.add(framework);
		// Each after() call lists the tasks that a step is ordered behind.
		builder.add(new ExternalPreLaunchTask()).after(framework);
		builder.add(new EmasLaunchTask()).after(framework);
		MPaaSTask mPaaS = new MPaaSTask();
		builder.add(mPaaS).after(framework);
		ConfigLaunchTask configLaunchTask = new ConfigLaunchTask();
		// Main chain: framework, mPaaS, config, security, network, account, then lock. Most later
		// steps hang off config, network, account or im.
		builder.add(configLaunchTask).after(mPaaS);
		SecurityTask securityTask = new SecurityTask();
		builder.add(securityTask).after(configLaunchTask);
		NetworkTask3 networkTask = new NetworkTask3();
		builder.add(networkTask).after(securityTask);
		AccountLaunchTask accountLaunchTask = new AccountLaunchTask();
		builder.add(accountLaunchTask).after(networkTask);
		LockTask lockTask = new LockTask();
		builder.add(lockTask).after(accountLaunchTask);
		ScanTask scanTask = new ScanTask();
		WebTask webTask = new WebTask();
		builder.add(webTask).after(configLaunchTask, networkTask);
		builder.add(scanTask).after(configLaunchTask);
		TabProcessTask tabProcessTask = new TabProcessTask();
		builder.add(tabProcessTask).after(framework);
		UserTask userTask = new UserTask();
		builder.add(userTask).after(accountLaunchTask, tabProcessTask);
		ImTask im = new ImTask();
		// Im is ordered behind account, user and web, and most feature steps below are ordered
		// behind im.
		builder.add(im).after(accountLaunchTask, userTask, webTask);

		builder.add(new DiskLaunchTask()).after(webTask, im);

		builder.add(new DynamicCardLaunchTask()).after(webTask, im);

		builder.add(new MapTask()).after(webTask);
		builder.add(new LightAppTask()).after(webTask, im);
		builder.add(new UpgradeTask()).after(configLaunchTask);
		builder.add(new UserTrackerTask()).after(accountLaunchTask);
		// Ordered behind im and, through the chained call, behind securityTask.
		builder.add(new MailTask()).after(im).after(securityTask);
		builder.add(new OneSearchTask()).after(im);
		builder.add(new DebugToolLaunchTask()).after(im);
		builder.add(new DocSignLaunchTask()).after(im);
		builder.add(new CastLaunchTask()).after(im);
		builder.add(new TodoLaunchTask()).after(im);
		builder.add(new LanguageLaunchTask()).after(framework);
		builder.add(new ShareTask()).after(im);
		CloudSpaceLaunchTask cloudSpaceLaunchTask = new CloudSpaceLaunchTask();
		builder.add(cloudSpaceLaunchTask).after(im);
		// Ordered behind the cloud space step, which is itself behind im.
		builder.add(new ExternalSuffixTask()).after(cloudSpaceLaunchTask);
		builder.add(new DGuardGrayLaunchTask()).after(configLaunchTask, im);
		builder.add(new MetaXTask()).after(im);
		builder.add(new GreyTask()).after(configLaunchTask, im);
		builder.add(new AVMeetingLaunchTask()).after(im);
		builder.add(new SecAopInitTask()).after(im);
		builder.add(new FlavorServiceTask()).after(accountLaunchTask);
		builder.add(new PrivatePermissionTask()).after(configLaunchTask);
		builder.add(new AIAgentLaunchTask()).after(webTask);

		LaunchPlan project = builder.build();
		project.setListener(new LaunchListener() {
			@Override
			public void onStart() {

			}

			@Override
			public void onTaskStart(String taskName) {

			}

			@Override
			public void onTaskFinish(String taskName, String from) {

			}

			@Override
			public void onFinish() {
				TaurusLogger.info("taurusHome", "LaunchTaskManager", "onProjectFinish");
				// App-state tracking is re-enabled only here, when the whole plan finishes.
				AppStateTracker.getInstance().setEnabled(true);
			}

			@Override
			public void onTaskStatus(String taskName, boolean success, boolean stuck) {

			}
		});
		LaunchEngine.getInstance(TaurusManager.getApplication()).launch(project, true);

		if (SafeModeManager.INSTANCE.isSafeModeEnabled(TaurusManager.getApplication())) {
			// The reset happens after the launch call, and only when safe mode is enabled.
			LaunchEngine.getInstance(TaurusManager.getApplication()).reset();
		}
	}
}
