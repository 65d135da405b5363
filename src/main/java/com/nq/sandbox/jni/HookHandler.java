/*
 * Wraps a service object behind a dynamic proxy and routes each call by method name. Some calls go
 * to the wrapped object unchanged, some have their arguments rewritten (file paths, URLs, intents,
 * broadcast receivers), and others are gated on CoralController policy flags. A denied call posts
 * a message code to a main-looper PolicyMessageHandler and returns a neutral value. The
 * service-name constructor records the AIDL Stub and interface so that queryLocalInterface on the
 * binder-level proxy can return a second, interface-level proxy built with the IBinder/Stub
 * constructor or a per-service handler. Any exception ends in a zero, false or null default chosen
 * from the return type.
 */
package com.nq.sandbox.jni;

import android.content.IIntentReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.webkit.WebSettings;

import com.nq.sandboxImpl.jni.H;

import app.coral.control.CoralController;
import sandboxkit.core.runtime.support.PathRedirector;
import sandbox.core.util.common.Logger2;
import taurus.Reflector;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;

public class HookHandler implements InvocationHandler {

	/**
	 * Target of every forwarded call: the raw binder for a binder-level handler, or the
	 * asInterface result for an interface-level one.
	 */
	private Object mBase = null;
	/**
	 * Both stay null unless the service-name constructor matched; invoke checks iinterface for
	 * null before building a nested proxy.
	 */
	private Class stub, iinterface;
	private static final String TAG = "HookHandler";

	/**
	 * Each instance owns a handler on the main looper, so policy messages are handled on the UI
	 * thread.
	 */
	private PolicyMessageHandler handler = new PolicyMessageHandler(
			Looper.getMainLooper());

	/**
	 * Without stub information, queryLocalInterface calls on this handler are simply forwarded.
	 */
	public HookHandler(Object base) {
		this.mBase = base;
	}

	/**
	 * A null or unmatched service name leaves stub and iinterface null. If a class is absent on
	 * the device, the exception is printed, and any field assigned before the failure keeps its
	 * value.
	 */
	public HookHandler(Object base, String servicename) {
		mBase = base;
		try {
			if (servicename != null) {
				if (servicename.equals("phone")
						|| servicename.equals("telephony_subscription_service")) {
					stub = Class.forName("com.android.internal.telephony.ITelephony$Stub");
					iinterface = Class.forName("com.android.internal.telephony.ITelephony");
				} else if (servicename.equals("clipboard")) {
					stub = Class.forName("android.content.IClipboard$Stub");
					iinterface = Class.forName("android.content.IClipboard");
				} else if (servicename.equals("clipboardEx")
						|| servicename.equals("semclipboard")) {
					stub = Class.forName("android.sec.clipboard.IClipboardService$Stub");
					iinterface = Class.forName("android.sec.clipboard.IClipboardService");
				} else if (servicename.equals("notification")) {
					stub = Class.forName("android.app.INotificationManager$Stub");
					iinterface = Class.forName("android.app.INotificationManager");
				} else if (servicename.equals("isms")) {
					stub = Class.forName("com.android.internal.telephony.ISms$Stub");
					iinterface = Class.forName("com.android.internal.telephony.ISms");
				} else if (servicename.equals("isub")) {
					stub = Class.forName("com.android.internal.telephony.ISub$Stub");
					iinterface = Class.forName("com.android.internal.telephony.ISub");
				} else if (servicename.equals("iphonesubinfo")) {
					stub = Class.forName("com.android.internal.telephony.IPhoneSubInfo$Stub");
					iinterface = Class.forName("com.android.internal.telephony.IPhoneSubInfo");
				} else if (servicename.equals("wifi")) {
					stub = Class.forName("android.net.wifi.IWifiManager$Stub");
					iinterface = Class.forName("android.net.wifi.IWifiManager");
				} else if (servicename.equals("connectivity")) {
					stub = Class.forName("android.net.IConnectivityManager$Stub");
					iinterface = Class.forName("android.net.IConnectivityManager");
				} else if (servicename.equals("print")) {
					stub = Class.forName("android.print.IPrintManager$Stub");
					iinterface = Class.forName("android.print.IPrintManager");
				} else if (servicename.equals("bluetooth_manager")) {
					stub = Class.forName("android.bluetooth.IBluetoothManager$Stub");
					iinterface = Class.forName("android.bluetooth.IBluetoothManager");
				} else if (servicename.equals("media.camera")) {
					stub = Class.forName("android.hardware.ICameraService$Stub");
					iinterface = Class.forName("android.hardware.ICameraService");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Turns a raw binder into the service interface through the Stub's static asInterface, so
	 * later calls hit the interface methods. Any reflective failure becomes a RuntimeException.
	 */
	public HookHandler(IBinder base, Class stub) {
		try {
			Method asInterface = stub.getDeclaredMethod("asInterface",
					IBinder.class);
			mBase = asInterface.invoke(null, base);
		} catch (Exception e) {
			throw new RuntimeException("hooked failed!");
		}
	}

	/**
	 * Branches are tested top to bottom and most use contains(), so order decides ownership:
	 * startActivityIntentSender is claimed before the general startActivity test, and
	 * queryLocalInterface is handled before everything else.
	 */
	@Override
	public Object invoke(Object proxy, Method method, Object[] args) {
		// A null method returns a boxed Integer 0 without touching mBase.
		if (method == null)
			return 0;

		try {
			String methodname = method.getName();
			Logger2.log(TAG, "invoke method: " + methodname);

			// For these interfaces, queryLocalInterface returns a proxy implementing IBinder,
			// IInterface and the interface, backed by a new HookHandler built from the binder, so
			// interface-level calls also come back through this invoke.
			if (methodname.contains("queryLocalInterface")
					&& iinterface != null
					&& (iinterface.getName().equals("com.android.internal.telephony.ITelephony")
							|| iinterface.getName().equals("android.app.INotificationManager")
							|| iinterface.getName().equals("com.android.internal.telephony.ISms")
							|| iinterface.getName().equals("com.android.internal.telephony.ISub")
							|| iinterface.getName().equals("com.android.internal.telephony.IPhoneSubInfo")
							|| iinterface.getName().equals("android.net.wifi.IWifiManager")
							|| iinterface.getName().equals("android.net.IConnectivityManager"))) {

				return Proxy.newProxyInstance(proxy.getClass().getClassLoader(),
						new Class[] { IBinder.class, IInterface.class,
								iinterface }, new HookHandler(
								(IBinder) mBase, stub));
			} else if (methodname.contains("queryLocalInterface")
					&& iinterface != null && iinterface.getName().equals("android.bluetooth.IBluetoothManager")) {

				// Bluetooth manager lookups get a proxy handled by BluetoothProxyHandler instead.
				return Proxy.newProxyInstance(proxy.getClass().getClassLoader(),
						new Class[] { IBinder.class, IInterface.class,
								iinterface }, new BluetoothProxyHandler(
								(IBinder) mBase, stub));
			} else if (methodname.contains("queryLocalInterface")
					&& iinterface != null && iinterface.getName().equals("android.hardware.ICameraService")) {

				// Camera service lookups get a proxy handled by CameraProxyHandler.
				return Proxy.newProxyInstance(proxy.getClass().getClassLoader(),
						new Class[] { IBinder.class, IInterface.class,
								iinterface }, new CameraProxyHandler(
								(IBinder) mBase, stub));
			} else if (methodname.contains("queryLocalInterface")
					&& iinterface != null && (iinterface.getName().equals("android.content.IClipboard") || iinterface
							.getName().equals(
									"android.sec.clipboard.IClipboardService"))) {

				// Both clipboard interface variants share ClipboardProxyHandler.
				return Proxy.newProxyInstance(proxy.getClass().getClassLoader(),
						new Class[] { IBinder.class, IInterface.class,
								iinterface }, new ClipboardProxyHandler(
								(IBinder) mBase, stub));

			} else if (methodname.contains("queryLocalInterface")) {
				// Services with no interface-level handler answer queryLocalInterface from the
				// real object.
				return method.invoke(mBase, args);
			} else if (methodname.equals("getUriForFile")) {
				// args[0] is the File. Its path is redirected first and only then canonicalized,
				// so root matching sees the redirected location.
				File file = (File) args[0];
				File canonical;
				canonical = new File(
						PathRedirector.redirectPath(file.getPath()));

				String path;
				try {
					path = canonical.getCanonicalPath();
				} catch (IOException e) {
					throw new IllegalArgumentException(
							"Failed to resolve canonical path for " + canonical);
				}

				// Picks the longest matching root. With roots /data/a and /data/a/b and path
				// /data/a/b/c.jpg, both prefixes match and /data/a/b wins. The appended slash
				// keeps /data/ab/x from matching /data/a.
				Map.Entry<String, File> mostSpecific = null;
				for (Map.Entry<String, File> root : PathRedirector.rootPaths
						.entrySet()) {
					final String rootPath = root.getValue().getPath();
					if (path.startsWith(rootPath.endsWith("/") ? rootPath : rootPath + "/")
							&& (mostSpecific == null || rootPath.length() > mostSpecific
									.getValue().getPath().length())) {
						mostSpecific = root;
					}
				}

				// This exception and the canonical-path one are caught by the outer catch, which
				// prints them and returns null.
				if (mostSpecific == null) {
					throw new IllegalArgumentException(
							"Failed to find configured root that contains "
									+ path);
				}

				// Start at first char of path under root
				final String rootPath = mostSpecific.getValue().getPath();
				// Strips the root plus its separator: root /data/a/b and path /data/a/b/c.jpg
				// leave c.jpg.
				if (rootPath.endsWith("/")) {
					path = path.substring(rootPath.length());
				} else {
					path = path.substring(rootPath.length() + 1);
				}

				String uriPath = Uri.encode(mostSpecific.getKey()) + '/'
						+ Uri.encode(path, "/");

				return new Uri.Builder().scheme("content")
						.authority(PathRedirector.authority)
						.encodedPath(uriPath).build();

			} else if (methodname.equals("startActivityIntentSender")) {
				// For one specific host package the call is dropped: code 10004 is posted and 0
				// returned. Other packages forward normally.
				if (H.getContext().getPackageName()
						.equals("com.icecoldapps.screenshoteasy")) {
					handler.sendEmptyMessage(10004);
					return 0;
				}
				return method.invoke(mBase, args);

			} else if (methodname.contains("startActivity")) {
				try {
					Bundle _bundle;
					// Only the first Intent argument is filtered. The result is written back into
					// args, a null result cancels the launch with 0, and the loop breaks after
					// that Intent.
					for (int i = 0; i < args.length; i++) {
						if (args[i] == null)
							continue;
						if (args[i] instanceof Intent) {

							if ((args[i] = ShareIntentFilter
									.filterIntent((Intent) args[i])) == null)
								return 0;

							Intent intent = (Intent) args[i];
							// When the intent names this transit activity, the imageLocalUrl extra
							// is mapped through H.JniGetCoralFileName and written back into the
							// same bundle in place.
							if (intent.toString()
									.contains(
											"org.zywx.wbpalmstar.plugin.uexqq.QQTransitActivity")) {
								_bundle = intent
										.getBundleExtra("uexqqTransitActivityKeyParams");
								Logger2.log(TAG, "000====" + _bundle);
								String s = (String) _bundle
										.get("imageLocalUrl");
								Logger2.log(TAG, "000===11=" + s);
								s = H.JniGetCoralFileName(s);
								Logger2.log(TAG, "000===22=" + s);
								_bundle.putString("imageLocalUrl", s);

							}
							Logger2.log(TAG, "000===33=" + intent.getExtras());

							break;
						}
					}
				} catch (Throwable e) {
					// A failure while rewriting is printed, and the launch still proceeds with
					// args as modified up to that point.
					e.printStackTrace();
				}
				return method.invoke(mBase, args);

			} else if (methodname.contains("createWebView")) {

				// The real WebView is created first. A non-null result from H.JniHookWebView
				// replaces it; a null result or a throw returns the original. flag is always 0
				// when the check below is reached.
				int flag = 0;

				Object webView = method.invoke(mBase, args);
				try {
					Object replacement = H.JniHookWebView(webView);
					if (replacement != null) {
						flag = 1;
						return replacement;
					}
				} catch (Throwable e1) {
					e1.printStackTrace();
				}

				if (flag == 0) {
					return webView;
				}
			} else if (methodname.contains("getSettings")) {
				WebSettings webSettings = (WebSettings) method.invoke(mBase,
						args);

				// Geolocation is switched off on the returned settings whenever the location
				// policy is disabled; the settings are returned in both cases.
				if (!CoralController.isLocationEnabled()) {
					webSettings.setGeolocationEnabled(false);
				}
				return webSettings;

			} else if (methodname.contains("loadUrl")
					|| methodname.contains("loadDataWithBaseURL")
					|| methodname.contains("loadData")
					|| methodname.contains("postUrl")) {

				if (args != null) {
					for (Object ob : args) {
						if (ob != null)
							Logger2.log(TAG, "arg:" + ob.getClass().getName()
									+ ", value:" + ob);
					}
				}

				// args[0] is cast to String as the URL. If checkUrl rejects it, nothing is loaded
				// and null is returned.
				if (!ShareIntentFilter.checkUrl((String) args[0])) {
					return null;
				}

				// Only loadUrl gets its URL run through the path redirector; loadData,
				// loadDataWithBaseURL and postUrl forward the URL unchanged.
				if (methodname.contains("loadUrl")) {
					String redirect = PathRedirector
							.redirectPath((String) args[0]);

					args[0] = redirect;
					Logger2.log(TAG, "2222===new url=" + args[0]);

				}

				return method.invoke(mBase, args);

			}

			else if (methodname.contains("getCellLocation")
					|| methodname.contains("getNeighboringCellInfo")
					|| methodname.contains("getAllCellInfo")) {
				// Location-related reads in this run of branches share one gate: with location
				// disabled, code 10008 is posted and the service is skipped. The return is null
				// for object results, 1 for phone count and Wi-Fi state, false for booleans, and 0
				// for update registration.
				if (CoralController.isLocationEnabled()) {
					return method.invoke(mBase, args);
				} else {
					handler.sendEmptyMessage(10008);
					return null;
				}
			} else if (methodname.contains("getPhoneCount")) {
				if (CoralController.isLocationEnabled()) {
					return method.invoke(mBase, args);
				} else {
					handler.sendEmptyMessage(10008);
					return 1;
				}
			} else if (methodname.contains("getScanResults")
					|| methodname.contains("getConnectionInfo")) {
				if (CoralController.isLocationEnabled()) {
					return method.invoke(mBase, args);
				} else {
					handler.sendEmptyMessage(10008);
					return null;
				}
			} else if (methodname.contains("getWifiState")) {
				if (CoralController.isLocationEnabled()) {
					return method.invoke(mBase, args);
				} else {
					handler.sendEmptyMessage(10008);
					return 1;
				}
			} else if (methodname.contains("isWifiEnabled")) {
				if (CoralController.isLocationEnabled()) {
					return method.invoke(mBase, args);
				} else {
					handler.sendEmptyMessage(10008);
					return false;
				}
			} else if (methodname.contains("getLastLocation")
					|| methodname.equals("getLastKnownLocation")
					|| methodname.equals("getProviders")
					|| methodname.equals("getBestProvider")
					|| methodname.equals("getGpsStatus")) {
				if (CoralController.isLocationEnabled()) {
					return method.invoke(mBase, args);
				} else {
					handler.sendEmptyMessage(10008);
					return null;
				}
			} else if (methodname.contains("isProviderEnabled")) {
				if (CoralController.isLocationEnabled()) {
					return method.invoke(mBase, args);
				} else {
					handler.sendEmptyMessage(10008);
					return false;
				}
			} else if (methodname.contains("requestLocationUpdates")
					|| methodname.contains("removeUpdates")) {
				if (CoralController.isLocationEnabled()) {
					return method.invoke(mBase, args);
				} else {
					handler.sendEmptyMessage(10008);
					return 0;
				}
			} else if (methodname.contains("getActiveNetworkInfo")
					|| methodname.contains("getAllNetworkInfo")
					|| methodname.contains("getNetworkInfo")) {
				// Network-info queries are gated on the location flag too, not on a network flag.
				if (CoralController.isLocationEnabled()) {
					return method.invoke(mBase, args);
				} else {
					handler.sendEmptyMessage(10008);
					return null;
				}
			} else if (methodname.equals("getContentProvider")) {
				// Scans the String arguments as provider names. The first one that hits a disabled
				// category posts its code and returns null. The checks are substring tests run in
				// order, so mms-sms is caught by the sms/mms test. Strings that match nothing are
				// skipped.
				if (args != null) {
					for (int i = 0; i < args.length; i++) {
						if (args[i] == null)
							continue;

						if (!(args[i] instanceof String))
							continue;

						if (args[i].equals("com.android.contacts")
								&& !CoralController.isContactsEnabled()) {
							handler.sendEmptyMessage(10020);
							return null;
						} else if (args[i].equals("call_log")
								&& !CoralController.isCallLogsEnabled()) {
							handler.sendEmptyMessage(10019);
							return null;
						} else if ((args[i].toString().contains("sms")
								|| args[i].toString().contains("mms"))
								&& !CoralController.isSmsReadEnabled()) {
							handler.sendEmptyMessage(10018);
							return null;
						} else if ((args[i].toString().contains("telephony") || args[i]
								.toString().contains("siminfo"))
								&& !CoralController.isLineNumberEnabled()) {
							handler.sendEmptyMessage(10021);
							return null;
						} else {
							continue;
						}
					}

				}

				return method.invoke(mBase, args);
			} else if (methodname.equals("getLine1NumberForDisplay")
					|| methodname.equals("getLine1NumberForSubscriber")
					|| methodname.equals("getActiveSubscriptionInfoList")) {
				// Line-number and subscription-list reads are gated on the line-number flag and
				// post the same code, 10021, as the provider check.
				if (CoralController.isLineNumberEnabled()) {
					return method.invoke(mBase, args);
				} else {
					handler.sendEmptyMessage(10021);
					return null;
				}

			} else if (methodname.contains("sendTextForSubscriber")
					|| methodname.contains("sendDataForSubscriber")
					|| methodname.contains("sendMultipartTextForSubscriber")) {
				// Sending SMS is gated on the send flag but reuses code 10018 from the SMS read
				// check.
				if (CoralController.isSmsSendEnabled()) {
					return method.invoke(mBase, args);
				} else {
					handler.sendEmptyMessage(10018);
					return null;
				}

			} else if (methodname.contains("getPrintJobInfos")
					|| methodname.contains("getPrintJobInfo")
					|| methodname.contains("print")) {
				// contains("print") takes any remaining method whose name includes print, not only
				// the print-job calls.
				if (CoralController.isCallPrintEnabled()) {
					return method.invoke(mBase, args);
				} else {
					handler.sendEmptyMessage(10025);
					return null;
				}

			} else if (methodname.equals("registerReceiver")) {
				// Argument positions come from ReceiverVariants. Both indices must be in range and
				// hold the expected types before anything is replaced.
				int iIntentReceiverIndex = ReceiverVariants.receiverVariant;
				int iIntentFilterIndex = ReceiverVariants.receiverVariantAlt;

				// Receiver and filter positions come from ReceiverVariants; both must be in range
				// and hold the expected types, otherwise the call is forwarded untouched.
				if (iIntentReceiverIndex < args.length
						&& args[iIntentReceiverIndex] instanceof IIntentReceiver
						&& iIntentFilterIndex < args.length
						&& args[iIntentFilterIndex] instanceof IntentFilter) {
					IntentFilter filter = (IntentFilter) args[iIntentFilterIndex];

					IInterface orig = null;
					ReceiverVariants.IntentReceiverProxy receiverProxy = null;

					// A receiver is wrapped only if it is not already an IntentReceiverProxy,
					// which prevents double wrapping. The filter must also carry the headset
					// connection-state action, and the receiver's binder must be non-null. orig is
					// assigned inside the condition.
					if (!(ReceiverVariants.IntentReceiverProxy.class
							.isInstance(args[iIntentReceiverIndex]))
							&& (filter != null && filter
									.hasAction("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED"))
							&& (orig = (IInterface) args[iIntentReceiverIndex])
									.asBinder() != null) {

						try {
							// Reads the receiver's mDispatcher weak reference and points that
							// dispatcher's mIIntentReceiver at the new proxy, so the dispatcher
							// and the registration argument use the same proxy.
							WeakReference wr = (WeakReference) Reflector
									.on(orig).field("mDispatcher").get();
							if (wr != null) {
								// set as mIIntentReceiver mField, replace as
								// our proxy
								receiverProxy = new ReceiverVariants.IntentReceiverProxy(
										orig);
								Reflector.on(wr.get())
										.set("mIIntentReceiver", receiverProxy);
							}
						} catch (Exception e) {
							e.printStackTrace();
							// After a reflection failure the proxy is discarded and the original
							// receiver is registered.
							receiverProxy = null;
						}
					}

					if (receiverProxy != null) {
						args[iIntentReceiverIndex] = receiverProxy;
					}

				}

				return method.invoke(mBase, args);

			}

			// Any method not claimed above is forwarded unchanged.
			return method.invoke(mBase, args); // 使用Hook对象调用原来对象的方法
		} catch (Exception e) {
			// This catch also receives InvocationTargetException from the real service, so its
			// failures fall through to the defaults below.
			e.printStackTrace();
		}

		// Primitive return types get zero or false, because a null return from a proxy would fail
		// when unboxed. For example, a failing int method returns 0. Object and void methods get
		// null.
		if (method.getReturnType().equals(int.class)) {
			return 0;
		} else if (method.getReturnType().equals(long.class)) {
			return 0L;
		} else if (method.getReturnType().equals(byte.class)) {
			return (byte) 0;
		} else if (method.getReturnType().equals(short.class)) {
			return (short) 0;
		} else if (method.getReturnType().equals(char.class)) {
			return (char) 0;
		} else if (method.getReturnType().equals(float.class)) {
			return 0f;
		} else if (method.getReturnType().equals(double.class)) {
			return 0d;
		} else if (method.getReturnType().equals(boolean.class)) {
			return false;
		}

		return null;
	}

}
