/*
 * Main-process step that listens on the local broadcast "change_language". A broadcast flagged for
 * restart schedules a relaunch, which sets an alarm to reopen HomeActivity and then ends the
 * current process.
 */
package taurus;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker;
import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.taurus.activity.HomeActivity;

public class LanguageLaunchTask extends AlphaTask {

	public LanguageLaunchTask() {
		super("LanguageLaunchTask");
	}

	/**
	 * The receiver unregisters itself after the first broadcast whether or not a restart was
	 * requested, so it handles only one language change per registration.
	 */
	private BroadcastReceiver languageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			//接收重启广播
			if (intent.getBooleanExtra("isRestartApp", false)) {
				restartApp();
			}
			LocalBroadcastManager.getInstance(context).unregisterReceiver(languageReceiver);
		}
	};


	private void restartApp() {
		// The relaunch is posted to the main thread 900 ms later.
		ThreadPool.getMainHandler().postDelayed(() -> relaunchApp(), 900L);
	}


	private static void relaunchApp() {

		//设置启动方式
		AlarmManager mAlarmManager = (AlarmManager) TaurusManager.getApplication().getSystemService(Context.ALARM_SERVICE);
		//设置启动项
		if (mAlarmManager != null) {
			PendingIntent appRestartIntent = PendingIntent.getActivity(
					TaurusManager.getApplication(), 0,
					new Intent(TaurusManager.getApplication(), HomeActivity.class),
					Intent.FLAG_ACTIVITY_NEW_TASK);
			// The alarm is set before the process dies because the system alarm service fires it
			// on its own, reopening HomeActivity about 300 ms after this call.
			mAlarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 300, appRestartIntent);
		}

		//关闭程序
		AppStateTracker.getInstance().finishAllActivities();
		// Activities are finished first so the UI closes before the process is killed.
		android.os.Process.killProcess(android.os.Process.myPid());
		Runtime.getRuntime().exit(0);
		System.exit(0);
	}

	@Override
	protected boolean shouldRun(String processName) {
		return !processName.contains(":");
	}

	@Override
	protected void execute() {
		LocalBroadcastManager.getInstance(TaurusManager.getApplication()).registerReceiver(languageReceiver, new IntentFilter("change_language"));

	}
}
