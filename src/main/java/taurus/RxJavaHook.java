/*
 * Installs process-wide RxJava plugin hooks: a global error handler that prints and logs. When a
 * stored config flag allows, it also installs replacement IO and computation schedulers backed by
 * the shared thread pool and then locks the plugins.
 */
package taurus;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.dinggov.util.ThreadPool;

import io.reactivex.Scheduler;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.plugins.RxJavaPlugins;

public class RxJavaHook {

	/**
	 * Holder class whose schedulers are created on first access, the first time a hooked scheduler
	 * is requested, not when setupRxJava runs.
	 */
	static class RxSchedulers {
		private static final Scheduler ioScheduler = SchedulerProvider.create(ThreadPool.getInstance().getIoExecutor());
		private static final Scheduler computeScheduler = SchedulerProvider.create(ThreadPool.getInstance().getComputationExecutor());

		private RxSchedulers() {

		}
	}

	static void setupRxJava() {
		// Once RxJavaPlugins is locked down, a repeat call changes nothing.
		if (RxJavaPlugins.isLockdown()) {
			return;
		}
		RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
			@Override
			public void accept(Throwable throwable) throws Exception {
				onError(throwable);
			}

			public void onError(Throwable ex) throws Exception {
				ex.printStackTrace();
				TaurusLogger.errorWithThrowable("HOME", "RxJava", "onError: ", ex);
			}
		});

		// Lockdown happens only inside this branch, so with the flag off a later call passes the
		// check above and installs the error handler again.
		if (getBooleanConfig("enable_optimize_rxjava", true)) {
			RxJavaPlugins.setIoSchedulerHandler(new Function<Scheduler, Scheduler>() {
				@Override
				public Scheduler apply(Scheduler scheduler2) throws Exception {
					// The default scheduler passed in is ignored, and every request gets the
					// shared one.
					return toIoScheduler(scheduler2);
				}

				public Scheduler toIoScheduler(Scheduler original) throws Exception {
					return RxSchedulers.ioScheduler;
				}
			});

			RxJavaPlugins.setComputationSchedulerHandler(new Function<Scheduler, Scheduler>() {
				@Override
				public Scheduler apply(Scheduler scheduler2) throws Exception {
					return toComputeScheduler(scheduler2);
				}

				public Scheduler toComputeScheduler(Scheduler original) throws Exception {
					return RxSchedulers.computeScheduler;
				}
			});

			RxJavaPlugins.lockdown();
		}
	}

	private static boolean getBooleanConfig(String key, boolean def) {
		String lightAppBootPrefKey = ConfigUtils.buildPrefKey("app", "app_config", key);
		SharedPreferences configSp = TaurusManager.getApplication().getSharedPreferences("config_sp", Context.MODE_PRIVATE);
		// A missing key reads as the default's text, so a default of true yields true; any stored
		// value other than exactly "true" gives false.
		return "true".equals(configSp.getString(lightAppBootPrefKey, String.valueOf(def)));
	}
}
