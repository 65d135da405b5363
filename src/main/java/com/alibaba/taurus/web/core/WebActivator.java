/*
 * Starts the web module. start checks that an Application was passed, removes it, and registers
 * the built-in JS API handlers and interceptors in JsApiRegistry along with any found among the
 * remaining arguments. The registry's API names are then declared to an H5 plugin. Next come the
 * H5 container providers, the page-controller services, the route and intent processors, keyboard
 * and network notifiers, blank-page detection and monitoring. Mini-app JS APIs are wired one
 * second later on the thread pool, and a lifecycle listener lays mini-app activities out under a
 * transparent status bar. stop unregisters the two services registered with TaurusSdk.
 */
package com.alibaba.taurus.web.core;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.Window;
import android.webkit.ValueCallback;

import com.alibaba.ariver.kernel.api.extension.registry.ExternalExtensionDispatchProxy;
import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker;
import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.web.core.open.jsapi.JsApiPlugin;
import com.alibaba.taurus.web.core.open.jsapi.MiniAppPlugin;
import com.alibaba.taurus.web.core.processor.OpenAppProcessor;
import com.alipay.mobile.nebula.provider.H5ErrorPageView;
import com.alipay.mobile.nebula.provider.H5NebulaFileProvider;
import com.alipay.mobile.nebula.provider.H5ReceivedSslErrorHandler;
import com.alipay.mobile.nebula.provider.H5UaProvider;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.nebula.webview.APFileChooserParams;
import com.alipay.mobile.nebulacore.android.MPAndroidWebChromeClientProvider;
import com.alipay.mobile.nebulacore.web.MPH5OpenFileChooserProvider;
import com.alipay.mobile.nebulauc.provider.H5UCClientCustomProvider;
import com.mpaas.mriver.api.engine.MriverEngine;
import com.mpaas.mriver.api.integration.Mriver;
import com.mpaas.mriver.integration.MriverActivityBase;
import com.mpaas.nebula.adapter.api.MPNebula;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import taurus.ApiHandlerProvider;
import taurus.BlankDetectScheduler;
import taurus.BridgeHandler;
import taurus.ChromeClientProvider;
import taurus.CustomViewProvider;
import taurus.ErrorPageProvider;
import taurus.ExtraApiHandlerProvider;
import taurus.FileChooserHelper;
import taurus.FileProvider2;
import taurus.H5CacheInterceptor;
import taurus.ImSyncManager;
import taurus.IntentInterceptor;
import taurus.JsApiHandler2;
import taurus.JsApiHandlerProvider;
import taurus.JsApiRegistry;
import taurus.JsonResultListener;
import taurus.KeyboardEventNotifier;
import taurus.LanguageProvider;
import taurus.MainThreadMode;
import taurus.MeetingJoinInterceptor;
import taurus.MonitorLoggerInstaller;
import taurus.NetworkStatusNotifier;
import taurus.OpenH5Processor;
import taurus.OpenTinyAppProcessor;
import taurus.OptionMenuVisibilityHandler;
import taurus.RouteInterceptor;
import taurus.ScanHelper;
import taurus.ServiceLifecycle;
import taurus.ServiceRegistry2;
import taurus.SslErrorProvider;
import taurus.TaurusManager;
import taurus.TaurusMpaasLog;
import taurus.TaurusSdk;
import taurus.UcWebViewProvider;
import taurus.WebPageController;
import taurus.WebServiceImpl;

public class WebActivator extends ServiceLifecycle {

	public static final String TAG = "WebActivator";

	public static final String APPLICATION = "application";

	public static final String MODULE = "WebCoreImpl";

	@Override
	public void start(Map<String, Object> kwArgs) {
		// Fails fast unless the map holds an Application under "application". A null map, a
		// missing key or any other type all throw.
		if(kwArgs == null || kwArgs.get(APPLICATION) == null || !(kwArgs.get(APPLICATION) instanceof Application)) {
			throw new IllegalArgumentException("WebActivator need application object");
		}
		TaurusMpaasLog.logInfo(TAG, "WebActivator start");
		// Removed from the caller's own map so that process only walks the remaining entries,
		// which means the map passed in must be mutable.
		kwArgs.remove(APPLICATION);

		// Built-in providers are registered before the caller's. All handler registration must
		// finish before getAllApiNames is read below.
		addJsApiServiceBasket(new ApiHandlerProvider());
		addJsApiServiceBasket(new ExtraApiHandlerProvider());

		addJsApiInterceptor(new MeetingJoinInterceptor());
		//缓存拦截器
		addJsApiInterceptor(new H5CacheInterceptor());

		// Registers the caller-supplied providers and interceptors.
		process(kwArgs);

		//注册H5的插件
		String[] apis = JsApiRegistry.getAllApiNames().toArray(new String[]{});
		// The names are copied into an array at this point, so handlers registered later are not
		// declared to this H5 plugin.
		MPNebula.registerH5Plugin(JsApiPlugin.class.getName(), "com-mpaas-nebula-adapter-mpaasnebulaadapter",
				"page", apis);

		// The internal invoke action is registered under a separate plugin class, with the same
		// adapter name and "page" scope.
		String[] internalApis = new String[]{
				WebInvokeJsApiPlugin.ACTION_TAURUS_INVOKE
		};
		MPNebula.registerH5Plugin(WebInvokeJsApiPlugin.class.getName(), "com-mpaas-nebula-adapter-mpaasnebulaadapter",
				"page", internalApis);

        //自定义CustomView的提供者
        MPNebula.setCustomViewProvider(new CustomViewProvider());

		//语言设置的Provider
		H5Utils.setProvider(H5UaProvider.class.getName(), new LanguageProvider());

		//自定义H5内部的WebChromeClient
		H5Utils.setProvider(MPAndroidWebChromeClientProvider.class.getName(),
				(MPAndroidWebChromeClientProvider) ChromeClientProvider::new);

		// needIntercept always returns true, so every file-chooser request reaches
		// openFileChooser. That method shows the app's own dialog anchored on the decor view, and
		// only when an activity and its window exist.
		H5Utils.setProvider(MPH5OpenFileChooserProvider.class.getName(), new MPH5OpenFileChooserProvider() {


			@Override
			public void openFileChooser(Activity activity, ValueCallback valueCallback, boolean b, APFileChooserParams apFileChooserParams) {
				try {
					if (activity != null && activity.getWindow() != null) {
						FileChooserHelper.showChooseDialog(activity, activity.getWindow().getDecorView(), valueCallback);
					}
				} catch (Exception e) {
					TaurusMpaasLog.logError("chooseFile", "error: " + e.toString());
				}
			}

			@Override
			public boolean needIntercept(Activity activity, ValueCallback valueCallback, boolean b, APFileChooserParams apFileChooserParams) {
				return true;
			}
		});

		H5Utils.setProvider(H5NebulaFileProvider.class.getName(), new FileProvider2());

		//自定义错误页面Provider
		H5Utils.setProvider(H5ErrorPageView.class.getName(), new ErrorPageProvider());

		//根据配置设置SSL错误处理
		ConfigService config = TaurusSdk.getService(ConfigService.class);
		// The SSL error provider is installed only when a ConfigService exists and the
		// "h5_ssl_error" value in "app_config" reads "true" in any letter case.
		if (config != null) {
			String value = config.getConfig("app_config", "h5_ssl_error", "true").toLowerCase();
			if (value.equalsIgnoreCase("true")) {
				H5Utils.setProvider(H5ReceivedSslErrorHandler.class.getName(), new SslErrorProvider());
			}
		}

		//自定义设置UC的Provider
		H5Utils.setProvider(H5UCClientCustomProvider.class.getName(), new UcWebViewProvider());

		// One WebServiceImpl instance serves as both the registered page controller and the owner
		// of the language broadcast receiver registered just after.
		WebServiceImpl webService = new WebServiceImpl();
		TaurusSdk.registerService(WebPageController.class, webService);
		TaurusSdk.registerService(JsonResultListener.class, new OptionMenuVisibilityHandler());

		//语言切换的广播
		webService.registerLanguageReceiver();

		ImSyncManager.getInstance().start();

		// 服务注册
		ServiceRegistry2 serviceRegistry = TaurusSdk.getService(ServiceRegistry2.class);
		// Each of the three processors is registered as both a route interceptor and an intent
		// interceptor. Without a registry service, none of them is registered.
		if (serviceRegistry != null) {
			serviceRegistry.registerProvider(RouteInterceptor.class, OpenH5Processor.INSTANCE);
			serviceRegistry.registerProvider(RouteInterceptor.class, OpenTinyAppProcessor.INSTANCE);
			serviceRegistry.registerProvider(RouteInterceptor.class, OpenAppProcessor.INSTANCE);

			serviceRegistry.registerProvider(IntentInterceptor.class, OpenH5Processor.INSTANCE);
			serviceRegistry.registerProvider(IntentInterceptor.class, OpenTinyAppProcessor.INSTANCE);
			serviceRegistry.registerProvider(IntentInterceptor.class, OpenAppProcessor.INSTANCE);
		}

		//兼容老的规则
		ScanHelper.INSTANCE.addWhiteListPathLegacy("/action/open_tiny_app");

		//注册软键盘事件监听
		KeyboardEventNotifier.register();

		//注册网络变化监听
		NetworkStatusNotifier.register();

		//Web模块初始化成功，发送广播
		LocalBroadcastManager.getInstance(TaurusManager.getApplication()).sendBroadcast(new Intent("ACTION_WEB_MODULE_INIT_FINISH"));
		//开启空白页检测
		BlankDetectScheduler.INSTANCE.start();

		MonitorLoggerInstaller.INSTANCE.install();

		TaurusSdk.postEvent(new MainThreadMode());

		// initMiniAppJsApi runs one second later on the thread pool rather than inside start.
		ThreadPool.getInstance().postDelayed(() -> {
			initMiniAppJsApi();
		}, 1000);

		// The listener only affects activities created after this registration.
		setMiniAppNoStatusBar();
	}

	/**
	 * For mini-app activities, lays the window out full screen under a transparent status bar. On
	 * API 23 and above the light-status-bar flag also switches to dark status icons; API 21 and 22
	 * use layout-stable instead; below 21 nothing changes.
	 */
	private void setMiniAppNoStatusBar() {
		AppStateTracker.getInstance().addActivityLifecycleListener(new AppStateTracker.ActivityLifecycleAdapter() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				if (activity instanceof MriverActivityBase) {
					Window window = activity.getWindow();
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						//6.0
						window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
						window.setStatusBarColor(Color.TRANSPARENT);
					} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
						window.setStatusBarColor(Color.TRANSPARENT);
					}
				}
			}
		});
	}

	private void initMiniAppJsApi() {
		// Any exception from the config, proxy or bridge registration is only logged.
		try {
			Mriver.setConfig("ariver_extension_support_multiaction", "YES");

			// The dispatch proxy answers only for MiniAppPlugin. It declares every registered JS
			// API name except pushWindow, setClipboard and getClipboard, and returns null for any
			// other plugin class. The list is rebuilt on each call, so it reflects the registry at
			// that moment.
			Mriver.setProxy(ExternalExtensionDispatchProxy.class, ((ExternalExtensionDispatchProxy) (pluginClass, ability) -> {
				if (pluginClass == MiniAppPlugin.class) {
					List<String> abilities = new ArrayList<>();
					abilities.addAll(JsApiRegistry.getAllApiNames());
					abilities.remove("pushWindow");
					abilities.remove("setClipboard");
					abilities.remove("getClipboard");
					String[] allApis = abilities.toArray(new String[]{});

					TaurusMpaasLog.logError("initMiniAppJsApi", "register jsapi size: " + allApis.length + " name: " + String.join(",", allApis));

					return allApis;
				}

				return null;
			}));

			MriverEngine.registerBridge(MiniAppPlugin.class);
		} catch (Exception e) {
			TaurusMpaasLog.logError("initMiniAppJsApi", "error: " + e.getMessage());
		}
	}

	/**
	 * 处理参数中的JsApi提供者与拦截器
	 */
	private void process(Map<String, Object> kwArgs) {
		if (kwArgs == null) {
			return;
		}
		Iterator<String> keys = kwArgs.keySet().iterator();
		while (keys.hasNext()) {
			String key = keys.next();
			Object value = kwArgs.get(key);
			// Keys are ignored. A value that is both a provider and a handler is treated only as a
			// provider, and values of any other type are skipped.
			if (value instanceof JsApiHandlerProvider) {
				addJsApiServiceBasket(((JsApiHandlerProvider) value));
			} else if (value instanceof BridgeHandler) {
				JsApiRegistry.registerInterceptor(((BridgeHandler) value));
			}
		}
	}

	private void addJsApiInterceptor(BridgeHandler interceptor) {
		if (interceptor != null) {
			JsApiRegistry.registerInterceptor(interceptor);
		}
	}

	private void addJsApiServiceBasket(JsApiHandlerProvider basket) {
		// A null provider, or one with a null or empty handler list, registers nothing. Otherwise
		// each handler is registered on its own.
		if (basket != null && basket.getHandlers() != null && basket.getHandlers().size() > 0) {
			for (JsApiHandler2 api : basket.getHandlers()) {
				JsApiRegistry.register(api);
			}
		}
	}

	@Override
	public void stop() {
		// Only the two TaurusSdk services are removed. Plugins, providers, listeners and the
		// managers started in start stay in place.
		TaurusSdk.unregisterService(WebPageController.class);
		TaurusSdk.unregisterService(JsonResultListener.class);
	}

	@Override
	public void lazyInit() {
	}

}
