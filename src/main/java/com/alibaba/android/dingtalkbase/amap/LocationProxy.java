/*
 * Wraps the AMap location client in three ways of getting a position. startPersistentLocation
 * gives each caller its own continuous client. startOnceLocation gives each caller a client that
 * stops and destroys itself after its first result. registerCallback and unregisterCallback share
 * one client, with this proxy as its listener, fanning each result out to every registered
 * callback. All three paths save successful fixes through LocationCache.saveToPreference. The
 * shared path also keeps the last fix, or the last error, with its time, so callbacks registering
 * or leaving within ten seconds can be answered from it.
 */
package com.alibaba.android.dingtalkbase.amap;

import android.content.Context;
import android.util.Log;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.RuntimeRemoteException;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import lombok.SneakyThrows;
import taurus.AppContext2;
import taurus.TimeMonitor;
import taurus.LocationCallbackAdapter;
import taurus.LocationCallback;
import taurus.PatchProcessor;
import taurus.PersonInfoStatistics;
import taurus.DebugLogger;
import taurus.StringUtils3;
import taurus.TraceUtil;
import taurus.MainThreadHandler;

/**
 * 定位代理类
 */
public class LocationProxy implements AMapLocationListener {
	private final static String TAG = LocationProxy.class.getSimpleName();
	private Context context;

	private AMapLocationClient locationClient = null; // 定位
	private AMapLocationClientOption clientOption = null;

	/**
	 * Callbacks that receive every result of the shared client; a callback is removed only by
	 * unregisterCallback or the delayed call queued for silent registrations.
	 */
	private Set<LocationCallback> callbackSet = Collections.synchronizedSet(new HashSet<LocationCallback>());
	/**
	 * Subset of the registered callbacks that asked for no SDK cache; while it is non-empty the
	 * shared client runs with the location cache turned off.
	 */
	private Set<LocationCallback> cacheDisableCallbackSet = Collections.synchronizedSet(new HashSet<LocationCallback>());

	/**
	 * Created only outside release mode, so every use is null-checked; it is started on
	 * registration, reported on each shared or persistent result, and stopped when the last shared
	 * callback leaves.
	 */
	private TimeMonitor timeMonitor = null;

	private static LocationProxy instance;
	/**
	 * Set together with lastLocation in onLocationChanged: a success stores lastLocation and
	 * clears this, an error stores this and clears lastLocation, so at most one is non-null.
	 */
	private AMapLocation lastErrorLocation;
	private AMapLocation lastLocation;
	/**
	 * Time of the latest non-null shared result, successful or not; compared against a 10 000 ms
	 * window in registerCallback and unregisterCallback.
	 */
	private long lastLocationTime;

	/**
	 * Keeps the application context rather than the given one, so the singleton and the clients it
	 * creates do not hold on to an activity.
	 */
	public LocationProxy(Context context) {
		this.context = context.getApplicationContext();
		if (Doraemon.MODE_RELEASE != Doraemon.getRunningMode()) {
			timeMonitor = new TimeMonitor() {
				@Override
				public void onLocationTooLong(String info) {
					String msg = StringUtils3.join(new String[] { "**************************\n", info, " location time too long!!\n", "**************************\n" });
					Log.e(TAG, msg);
					TraceUtil.recordTrace("lightapp", TAG, msg);
				}

				@Override
				public void onBackgroundLocation(String info) {
					// Any background-location report from the monitor is turned into a thrown
					// exception, which makes it visible outside release builds.
					throw new RuntimeRemoteException(StringUtils3.join(new String[] { "Location in Bg ", info }));
				}
			};
		}
	}

	/**
	 * Lazily creates the single shared instance; synchronized so two first callers cannot each
	 * build one, and later calls ignore the context they pass.
	 */
	public static synchronized LocationProxy getInstance(Context context) {
		if (null != instance) {
			return instance;
		}

		instance = new LocationProxy(context);
		return instance;
	}

	/**
	 * 初始化默认设置
	 * @return AMapLocationClientOption
	 */
	public AMapLocationClientOption createOption(boolean cacheEnable, AMapLocationMode mode){
		// Continuous (not once) option with mock locations allowed and address lookup on; the
		// shared client uses this when it switches cache mode.
		return createOption(cacheEnable, false, mode, true, true);
	}

	/**
	 * 开启{@link AMapLocationClient }持续定位
	 * @param callback
	 * @param cacheEnable
	 * @param mode
     *
     * @return client
	 */
	public AMapLocationClient startPersistentLocation(final LocationCallback callback, boolean cacheEnable, AMapLocationMode mode) {
		// Defaults to reverse geocoding on and mock locations allowed.
		return startPersistentLocation(callback, cacheEnable, mode, true, true);
	}

	/**
	 * 开启{@link AMapLocationClient }持续定位
	 * @param callback
	 * @param cacheEnable
	 * @param mode
	 * @param needAddress
	 *
	 * @return client
	 */
	public AMapLocationClient startPersistentLocation(final LocationCallback callback, boolean cacheEnable, AMapLocationMode mode, boolean needAddress, boolean mockEnable) {
		// Defaults onceLatest to false.
		return startPersistentLocation(callback, cacheEnable, mode, needAddress, mockEnable, false);
	}

	/**
	 * 开启{@link AMapLocationClient }持续定位
	 * @param callback
	 * @param cacheEnable
	 * @param mode
	 * @param needAddress
	 * @param onceLatest
	 *
	 * @return client
	 */
	@SneakyThrows
	public AMapLocationClient startPersistentLocation(final LocationCallback callback, boolean cacheEnable, AMapLocationMode mode, boolean needAddress, boolean mockEnable, boolean onceLatest) {
		// A null callback starts nothing and returns null, so callers must handle a null client.
		if(null == callback) {
			return null;
		}

		TraceUtil.recordTrace("lightapp", TAG, StringUtils3.join(new String[] { "startPersistentLocation cacheEnable ", Boolean.toString(cacheEnable)}));
		// A fresh client per call, not the shared one; the caller owns it and must pass it to
		// stopClient, since nothing here stops it.
		final AMapLocationClient client = new AMapLocationClient(context);
		client.setLocationOption(createOption(cacheEnable, false, mode, needAddress, mockEnable, onceLatest));
		// One cache object is reused for every fix of this client, overwritten and saved on each
		// success.
		final LocationCache cache = new LocationCache();
		client.setLocationListener(new AMapLocationListener() {
			@Override
			public void onLocationChanged(AMapLocation location) {
				PersonInfoStatistics.trackLocationPageView();
				// Error code 0 means success; a non-zero code still passes the location to
				// onError, while a null result passes null.
				if (location != null) {
					if (location.getErrorCode() == 0) {
						callback.onSuccess(location);
						cache.mLatitude = (float) location.getLatitude();
						cache.mLongitude = (float) location.getLongitude();
						cache.mTimeStamp = System.currentTimeMillis();
						LocationCache.saveToPreference(context, cache);
					} else {
						callback.onError(location);
					}
				} else {
					callback.onError(null);
				}

				// The monitor gets the callback's class name as the label for timing and
				// background checks.
				if (null != timeMonitor) {
					timeMonitor.report(callback.getClass().getName());
				}
				TraceUtil.recordTrace("lightapp", TAG, StringUtils3.join(new String[]{"startPersistentLocation onLocationChanged ", callback.getClass().getName()}));

			}
		});
		client.startLocation();
		return client;
	}

	/**
	 * 关闭{@link AMapLocationClient }
	 *
	 * @param client
	 */
	public void stopClient(AMapLocationClient client) {
		// Null-safe; stops updates before destroying, and the client should not be reused
		// afterwards.
		if (null != client) {
			client.stopLocation();
			client.onDestroy();
		}
	}

	/**
	 * 开始定位
	 * 
	 * @param {@link LocationCallback}
	 * @param 是否使用缓存
	 */
	public AMapLocationClient startLocation(LocationCallback callback, boolean cacheEnable) {
		// High accuracy with reverse geocoding, through the one-shot path.
		return startLocation(callback, cacheEnable, AMapLocationMode.Hight_Accuracy, true);
	}
	/**
	 * 开始定位
	 *
	 * @param {@link LocationCallback}
	 * @param 是否使用缓存
	 * @param 是否获取最近的单次定位
	 */
	public AMapLocationClient startLocation(LocationCallback callback, boolean cacheEnable, boolean onceLatest) {
		return startOnceLocation(callback, cacheEnable, AMapLocationMode.Hight_Accuracy, true, onceLatest);
	}

	/**
	 * 开始定位
	 *
	 * @param {@link LocationCallback}
	 * @param 是否使用缓存
	 * @param 定位模式
	 * @param 是否需要逆地址解析
	 *
	 * @return client
	 */
	public AMapLocationClient startLocation(LocationCallback callback, boolean cacheEnable, AMapLocationMode mode, boolean needAddress){
		// Defaults onceLatest to false; each call creates its own one-shot client.
		return startOnceLocation(callback, cacheEnable, mode, needAddress, false);
	}

	/**
	 * 开始一次单次定位实例
	 *
	 * @param callback
	 * @param cacheEnable
	 * @param mode
	 * @param needAddress
	 * @param onceLatest
	 *
	 * @return client
	 */
	@SneakyThrows
	public AMapLocationClient startOnceLocation(final LocationCallback callback, boolean cacheEnable, AMapLocationMode mode, boolean needAddress, boolean onceLatest){
		// As with persistent location, a null callback returns null without starting a client.
		if(null == callback) {
			return null;
		}

		TraceUtil.recordTrace("lightapp", TAG, StringUtils3.join(new String[] { "startOnceLocation cacheEnable ", Boolean.toString(cacheEnable)}));
		final AMapLocationClient client = new AMapLocationClient(context);
		// 默认为单次定位
		client.setLocationOption(createOption(cacheEnable, true, mode, needAddress, true, onceLatest));
		final LocationCache cache = new LocationCache();
		client.setLocationListener(new AMapLocationListener() {
			@Override
			public void onLocationChanged(AMapLocation location) {
				PersonInfoStatistics.trackLocationPageView();
				if (location != null) {
					if (location.getErrorCode() == 0) {
						callback.onSuccess(location);
						cache.mLatitude = (float) location.getLatitude();
						cache.mLongitude = (float) location.getLongitude();
						cache.mTimeStamp = System.currentTimeMillis();
						LocationCache.saveToPreference(context, cache);
					} else {
						callback.onError(location);
					}
				} else {
					callback.onError(null);
				}
				TraceUtil.recordTrace("lightapp", TAG, StringUtils3.join(new String[]{"startOnceLocation onLocationChanged ", callback.getClass().getName()}));
				// The client tears itself down after the first result, success or error, so the
				// returned reference is only useful before that.
				client.stopLocation();
				client.onDestroy();
			}
		});
		client.startLocation();
		return client;
	}

	/**
	 * 开始定位
	 * 
	 * @param {@link LocationCallback}
	 * @param 是否使用缓存
	 * 
	 */
	public AMapLocationClient startOnceLocation(LocationCallbackAdapter callback, boolean cacheEnable) {
		// This overload goes through the shared client as a silent registration, so the adapter is
		// removed after ten seconds and is given its result through onCompleted or onError then;
		// it returns null because no dedicated client exists.
		registerCallback(callback, cacheEnable, true);
		return null;
	}

	/**
	 * 注册{@link LocationCallback}
	 * 
	 * @param {@link LocationCallback}
	 */
	@Deprecated
	public void registerCallback(LocationCallback callback) {
		// Registers for ongoing shared results with cache allowed and no automatic removal.
		registerCallback(callback, true, false);
	}

	private AMapLocationClientOption createOption(boolean cacheEnable, boolean isOnceLocation, AMapLocationMode mode, boolean needAddress, boolean mockEnable) {
		return createOption(cacheEnable, isOnceLocation, mode, needAddress, mockEnable, false);
	}

	/**
	 * Wi-Fi active scanning is always switched on; every other setting comes from the arguments.
	 */
	private AMapLocationClientOption createOption(boolean cacheEnable, boolean isOnceLocation, AMapLocationMode mode, boolean needAddress, boolean mockEnable, boolean onceLocationLatest){
		AMapLocationClientOption option = new AMapLocationClientOption();
		option.setLocationMode(mode);
		option.setNeedAddress(needAddress);
		option.setOnceLocation(isOnceLocation);
		option.setWifiActiveScan(true);
		option.setMockEnable(mockEnable);
		option.setLocationCacheEnable(cacheEnable);
		option.setOnceLocationLatest(onceLocationLatest);
		return option;
	}

	/**
	 * Adds a callback to the shared client, creating the client on first use and switching it to
	 * cache-off mode when needed. Synchronized with unregisterCallback so set changes and client
	 * swaps do not interleave.
	 */
	@SneakyThrows
	private synchronized void registerCallback(final LocationCallback callback, boolean cacheEnable, final boolean isSilence) {
		TraceUtil.recordTrace("lightapp", TAG, StringUtils3.join(new String[]{"startLocation cacheEnable ", Boolean.toString(cacheEnable), " isSilence ", Boolean.toString(isSilence)}));
		if (callback != null) {
			// A callback in both sets stays in cache-off mode until unregistered; sets ignore
			// duplicates, so registering the same callback twice keeps one entry.
			if (!cacheEnable) {
				cacheDisableCallbackSet.add(callback);
				TraceUtil.recordTrace("lightapp", TAG, "mCacheDisableCallbackSet size=" + cacheDisableCallbackSet.size());
			}
			callbackSet.add(callback);
			TraceUtil.recordTrace("lightapp", TAG, "mCallbackSet size=" + callbackSet.size());

			// The monitor is started on every registration, including the second and later ones.
			if (null != timeMonitor) {
				timeMonitor.start();
			}

			if (cacheEnable) {
				// Example: with a fix recorded 4 s ago and lastLocation set, the new callback is
				// answered at once on the main thread instead of waiting; at 12 s, or after an
				// error, it waits for the next result.
				if ((System.currentTimeMillis() - lastLocationTime < 10 * 1000) && lastLocation != null) {
					DebugLogger.log(TAG, "use last location");
					MainThreadHandler.getInstance().post(new Runnable() {
						@Override
						public void run() {
							callback.onSuccess(lastLocation);

						}
					});
				}
			}
			TraceUtil.recordTrace("lightapp", TAG, StringUtils3.join(new String[]{"startLocation callback ", callback.getClass().getName()}));

		}

		// Runs only when no shared client exists, either the first time or after the last callback
		// was unregistered.
		if (locationClient == null) {
			locationClient = new AMapLocationClient(context);
			AppContext2 appContext2 = AppContext2.getInstance();
			PatchProcessor patchProcessor = appContext2.getNavigator();
			// The value passed in the mockEnable position is the inverse of the navigator's
			// isEnabled(), and false when getNavigator() returns null.
			boolean isEnableWifiInfo = false;
			if (patchProcessor != null) {
				isEnableWifiInfo = !patchProcessor.isEnabled();
			}
			clientOption = createOption(cacheEnable, false, AMapLocationMode.Hight_Accuracy, true, isEnableWifiInfo);
			locationClient.setLocationOption(clientOption);
			locationClient.setLocationListener(this);
			locationClient.startLocation();
			TraceUtil.recordTrace("lightapp", TAG, StringUtils3.join(new String[]{"init location  setLocationCacheEnable ", String.valueOf(cacheEnable)}));
		}

		// The client is rebuilt only if it currently allows the cache, so a later cache-off
		// registration while already in cache-off mode does not restart it.
		if (!cacheEnable) {
			if (null == clientOption || clientOption.isLocationCacheEnable()) {
				locationClient.unRegisterLocationListener(this);
				locationClient.stopLocation();
				locationClient.onDestroy();
				locationClient = new AMapLocationClient(context);
				// Uses the public two-argument overload: continuous updates, cache off, address
				// lookup and mock locations on.
				clientOption = createOption(false, AMapLocationMode.Hight_Accuracy);
				locationClient.setLocationOption(clientOption);
				locationClient.setLocationListener(this);
				locationClient.startLocation();
				TraceUtil.recordTrace("lightapp", TAG, StringUtils3.join(new String[]{"change location  setLocationCacheEnable ", String.valueOf(cacheEnable)}));
			}
		}

		// Silent registrations are removed after 10 000 ms, which also triggers the completion
		// callback for adapters in unregisterCallback.
		if (isSilence) {
			MainThreadHandler.getInstance().postDelayed(new Runnable() {
				@Override
				public void run() {
					unregisterCallback2(callback);
				}
			}, 10 * 1000);
		}
	}

	/**
	 * Listener of the shared client only; per-caller clients use their own anonymous listeners.
	 */
	@Override
	public void onLocationChanged(AMapLocation location) {
		TraceUtil.recordTrace("lightapp", TAG, "onLocationChanged invoke mCallbackSet size=" + callbackSet.size());
		PersonInfoStatistics.trackLocationPageView();
		if (location != null) {
			// The timestamp is updated for errors too, so an error within ten seconds blocks cache
			// replay because lastLocation is cleared below.
			lastLocationTime = System.currentTimeMillis();
			if (location.getErrorCode() == 0) {
				lastLocation = location;
				lastErrorLocation = null;
				LocationCache cache = new LocationCache();
				cache.mLatitude = (float) location.getLatitude();
				cache.mLongitude = (float) location.getLongitude();
				cache.mTimeStamp = System.currentTimeMillis();
				LocationCache.saveToPreference(context, cache);
				// Iterates over an array copy, so callbacks may unregister during delivery without
				// disturbing the loop.
				for (LocationCallback callback : callbackSet.toArray(new LocationCallback[0])) {
					if (callback != null) {
						callback.onSuccess(location);
						TraceUtil.recordTrace("lightapp", TAG, StringUtils3.join(new String[]{"onLocationChanged ", callback.getClass().getName()}));

					}
				}
			} else {
				for (LocationCallback callback : callbackSet.toArray(new LocationCallback[0])) {
					// Adapters do not receive errors here; they receive the stored error later
					// through unregisterCallback.
					if (!(callback instanceof LocationCallbackAdapter)) {
						callback.onError(location);
						TraceUtil.recordTrace("lightapp", TAG, StringUtils3.join(new String[]{"onLocationChanged ", callback.getClass().getName()}));

					}
				}
				lastErrorLocation = location;
				lastLocation = null;
			}
		} else {
			for (LocationCallback callback : callbackSet.toArray(new LocationCallback[0])) {
				if (!(callback instanceof LocationCallbackAdapter)) {
					callback.onError(null);
					TraceUtil.recordTrace("lightapp", TAG, StringUtils3.join(new String[]{"onLocationChanged ", callback.getClass().getName()}));

				}
			}
		}

		// The report label joins the class names of all current callbacks, or stays empty when
		// none are registered.
		if (null != timeMonitor) {
			String callbackInfo = "";
			if (callbackSet.size() > 0) {
				DDStringBuilder info = DDStringBuilderProxy.getDDStringBuilder();
				for (final LocationCallback callback : callbackSet) {
					if (callback != null) {
						info.append(callback.getClass().getName()).append("    ");
					}
				}
				callbackInfo = info.toString();
			}
			timeMonitor.report(callbackInfo);
		}
	}

	/**
	 * Removes a callback and, if needed, stops or reconfigures the shared client. For an adapter
	 * that was registered, a result from the last ten seconds is delivered on the main thread:
	 * onCompleted with the last fix, onError with the last error, or onError(null) if nothing
	 * recent exists.
	 */
	@SneakyThrows
	public synchronized void unregisterCallback(final LocationCallback callback) {
		TraceUtil.recordTrace("lightapp", TAG, "stopIntervalLocation invoke mCallbackSet=" + callbackSet.size() + "  mCacheDisableCallbackSet=" + cacheDisableCallbackSet.size());
		boolean cacheDisableIndex = false;
		if (callback != null) {
			// A callback that was not registered receives no completion call, so a second removal
			// after the silent timeout is harmless.
			boolean index = callbackSet.remove(callback);
			cacheDisableIndex = cacheDisableCallbackSet.remove(callback);
			if (index) {
				if (callback instanceof LocationCallbackAdapter) {
					if (System.currentTimeMillis() - lastLocationTime < 10 * 1000) {
						if (lastLocation != null) {
							MainThreadHandler.getInstance().post(new Runnable() {
								@Override
								public void run() {
									((LocationCallbackAdapter)callback).onCompleted(lastLocation);
								}
							});
						} else {
							MainThreadHandler.getInstance().post(new Runnable() {
								@Override
								public void run() {
									((LocationCallbackAdapter)callback).onError(lastErrorLocation);
								}
							});
						}
					} else {
						MainThreadHandler.getInstance().post(new Runnable() {
							@Override
							public void run() {
								((LocationCallbackAdapter)callback).onError(null);
							}
						});
					}
				}
				TraceUtil.recordTrace("lightapp", TAG, StringUtils3.join(new String[]{"stopIntervalLocation invoke callback ", callback.getClass().getName()}));

			}
		}
		TraceUtil.recordTrace("lightapp", TAG, "stopIntervalLocation invoke mCallbackSet=" + callbackSet.size() + "  mCacheDisableCallbackSet=" + cacheDisableCallbackSet.size());

		// The last callback leaving shuts the shared client down and clears its option, so the
		// next registration builds a new one.
		if (callbackSet.isEmpty()) {
			cacheDisableCallbackSet.clear();
			if (locationClient != null) {
				locationClient.stopLocation();
				locationClient.onDestroy();
				locationClient.unRegisterLocationListener(this);
				locationClient = null;
				clientOption = null;
				TraceUtil.recordTrace("lightapp", TAG, "stopIntervalLocation all callback !");
			}
			if (null != timeMonitor) {
				timeMonitor.stop();
			}
		} else if (cacheDisableIndex) {
			// When the last cache-off callback leaves but others remain, the client is rebuilt
			// with the cache enabled again.
			if (cacheDisableCallbackSet.isEmpty()) {
				if (null != locationClient) {
					locationClient.unRegisterLocationListener(this);
					locationClient.stopLocation();
					locationClient.onDestroy();
				}
				locationClient = new AMapLocationClient(context);
				clientOption = createOption(true, AMapLocationMode.Hight_Accuracy);
				locationClient.setLocationOption(clientOption);
				locationClient.setLocationListener(this);
				locationClient.startLocation();
			}
		}

	}

	/**
	 * @deprecated use {@link #unregisterCallback(LocationCallback)} instead.
	 */
	@Deprecated
	public synchronized void unregisterCallback2(final LocationCallback callback) {
		// Same as unregisterCallback; the delayed removal in registerCallback goes through this
		// method.
		unregisterCallback(callback);
	}
}
