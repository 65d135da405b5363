/*
 * Drives device-policy actions through a service bound across users with
 * DevicePolicyManager.bindDeviceAdminServiceAsUser, which needs Android 8.0 or later. The
 * constructor resolves the policy manager, the admin receiver component and the user with serial
 * number 0. bindDeviceOwnerService binds DeviceOwnerService as that user and caches the AIDL proxy
 * that serviceConnection delivers. Each public policy method calls it first and forwards one call
 * to the proxy, so a live connection is reused. The static repeatCount, reset by getInstance,
 * limits bind retries.
 */
package com.obvivex.emmsdk.impl.manager;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.os.UserHandle;
import android.os.UserManager;
import android.widget.Toast;

import com.obvivex.emmsdk.R;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.core.client.ClientServiceManager;
import com.obvivex.emmsdk.service.DeviceOwnerService;
import com.obvivex.emmsdk.service.aidl.IDeviceOwnerInterface;
import com.nq.mdm.receiver.DeviceManagerReceiver;

public class DeviceOwnerManager {

	private String tag = DeviceOwnerManager.class.getSimpleName();
	private Context context;
	private DevicePolicyManager devicePolicyManager;
	private ComponentName adminComponent;
	private UserManager userManager;
	private UserHandle userHandle;

	/**
	 * Written by serviceConnection when the bind completes and cleared on disconnect or unbind;
	 * when it is non-null, bindDeviceOwnerService returns it without binding again.
	 */
	private IDeviceOwnerInterface deviceOwnerInterface;
	/**
	 * Static count of retries in the current bind chain; only getInstance resets it, so instances
	 * made with the public constructor keep whatever count the last chain left.
	 */
	public static int repeatCount = 0;

	public ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			NsLog.d(tag, "bindDeviceAdminServiceAsUser onServiceConnected");
			deviceOwnerInterface = IDeviceOwnerInterface.Stub
					.asInterface(service);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			NsLog.d(tag, "bindDeviceAdminServiceAsUser onServiceDisconnected");
			deviceOwnerInterface = null;
		}
	};

	private static DeviceOwnerManager instance;

	public DeviceOwnerManager(Context context) {
		this.context = context;
		devicePolicyManager = (DevicePolicyManager) context
				.getSystemService(Context.DEVICE_POLICY_SERVICE);
		adminComponent = new ComponentName(context, DeviceManagerReceiver.class);
		userManager = (UserManager) this.context
				.getSystemService(Context.USER_SERVICE);
		// getUserForSerialNumber returns null when no user has serial 0; the bind below passes
		// this handle as the target user.
		userHandle = userManager.getUserForSerialNumber(0);
	}

	/**
	 * The retry counter is zeroed on every call, even when the existing instance is returned, so
	 * each caller that fetches it gets a fresh retry budget.
	 */
	public static DeviceOwnerManager getInstance(Context context) {
		repeatCount = 0;
		if (instance == null) {
			synchronized (DeviceOwnerManager.class) {
				if (instance == null) {
					instance = new DeviceOwnerManager(context);
				}
			}
		}
		return instance;
	}

	/**
	 * unbindService throws IllegalArgumentException if the connection is not bound, and in that
	 * case the proxy is not cleared.
	 */
	public void unbindDeviceOwnerService() {
		context.unbindService(serviceConnection);
		deviceOwnerInterface = null;
	}

	/**
	 * Trace off the main thread with repeatCount 0: it sends a bind request, sets the count to 1,
	 * sleeps 500 ms and recurses. If the callback arrived meanwhile, the cached proxy is returned
	 * at the top; otherwise the count goes to 2 and it repeats, and the third request returns
	 * null. That makes at most three requests over about one second. On the main thread, the first
	 * request returns null.
	 */
	public IDeviceOwnerInterface bindDeviceOwnerService() {

		// bindDeviceAdminServiceAsUser is only available from Android 8.0
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			return null;
		}
		try {
			if (deviceOwnerInterface != null) {
				NsLog.d(tag, "bindDeviceOwnerService not null");
				return deviceOwnerInterface;
			}

			ClientServiceManager.getInstance().startServices(context);
			Intent intent = new Intent(context, DeviceOwnerService.class);
			// Setting both the component and the package keeps the intent resolved to this app's
			// own service.
			intent.setPackage(context.getPackageName());
			// true only means the bind was accepted; the proxy arrives later through
			// serviceConnection, so the result is only logged.
			boolean result = devicePolicyManager
					.bindDeviceAdminServiceAsUser(adminComponent, intent,
							serviceConnection, Context.BIND_AUTO_CREATE,
							userHandle);
			NsLog.d(tag,
					"bindDeviceOwnerService bindDeviceAdminServiceAsUser result="
							+ result + "  repeatCount = " + repeatCount);
			// Retry binding up to two more times off the main thread; the connection arrives
			// asynchronously on the main thread
			if (repeatCount < 2 && Looper.myLooper() != Looper.getMainLooper()) {
				repeatCount++;
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				return bindDeviceOwnerService();
			}
			NsLog.d(tag, "bindDeviceOwnerService null bind 2 time failed ");
			return null;
		} catch (Exception e) {
			NsLog.e(tag, "===bindDeviceOwnerService exception: " + e);
			return null;
		}
	}

	/**
	 * As in each forwarding method below, a null binding or a RemoteException is only logged, so
	 * the caller learns nothing of a failure; off the main thread the bind step may block for
	 * about one second.
	 */
	public void restrictSystemUpdate(boolean restrict) {
		IDeviceOwnerInterface deviceOwnerInterface = bindDeviceOwnerService();
		if (deviceOwnerInterface == null) {
			NsLog.d(tag, "restrictSystemUpdate bindDeviceOwnerService null");
			return;
		}
		try {
			deviceOwnerInterface.restrictSystemUpdate(restrict);
		} catch (RemoteException e) {
			NsLog.d(tag, "restrictSystemUpdate exception = " + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Returns 1 or 0 for the remote answer and -1 when there is no connection or the call failed,
	 * so -1 must not be read as false.
	 */
	public int isWorkInProfile() {
		IDeviceOwnerInterface deviceOwnerInterface = bindDeviceOwnerService();
		if (deviceOwnerInterface == null) {
			NsLog.d(tag,
					"isWorkInProfileByProfileOwner bindDeviceOwnerService null");
			return -1;
		}
		try {
			return deviceOwnerInterface.isWorkInProfile() ? 1 : 0;
		} catch (RemoteException e) {
			NsLog.d(tag,
					"isWorkInProfileByProfileOwner exception = "
							+ e.getMessage());
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * Only this method tells the user about a failure, showing the switch-failed toast both when
	 * no connection is available and when the remote call throws.
	 */
	public void switchToDeviceOwner() {
		IDeviceOwnerInterface deviceOwnerInterface = bindDeviceOwnerService();
		if (deviceOwnerInterface == null) {
			NsLog.d(tag, "switchToDeviceOwner bindDeviceOwnerService null");
			Toast.makeText(context, R.string.obvivex_switch_failed_note,
					Toast.LENGTH_LONG).show();
			return;
		}
		try {
			deviceOwnerInterface.switchToDeviceOwner();
		} catch (RemoteException e) {
			Toast.makeText(context, R.string.obvivex_switch_failed_note,
					Toast.LENGTH_LONG).show();
			NsLog.d(tag,
					"switchToDeviceOwner exception = " + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * A failure here is only logged, with no toast.
	 */
	public void switchToProfileOwner() {
		IDeviceOwnerInterface deviceOwnerInterface = bindDeviceOwnerService();
		if (deviceOwnerInterface == null) {
			NsLog.d(tag, "switchToProfileOwner bindDeviceOwnerService null");
			return;
		}
		try {
			deviceOwnerInterface.switchToProfileOwner();
		} catch (RemoteException e) {
			NsLog.d(tag,
					"switchToProfileOwner exception = " + e.getMessage());
			e.printStackTrace();
		}
	}

	public void restrictUsbTransfer(boolean restrict) {
		NsLog.d(tag, "restrictUsbTransfer");
		IDeviceOwnerInterface deviceOwnerInterface = bindDeviceOwnerService();
		if (deviceOwnerInterface == null) {
			NsLog.d(tag, "restrictUsbTransfer bindDeviceOwnerService null");
			return;
		}
		try {
			deviceOwnerInterface.restrictUsbTransfer(restrict);
		} catch (RemoteException e) {
			NsLog.d(tag, "restrictUsbTransfer exception = " + e.getMessage());
			e.printStackTrace();
		}
	}

	public void restrictHotSpot(boolean restrict) {
		IDeviceOwnerInterface deviceOwnerInterface = bindDeviceOwnerService();
		if (deviceOwnerInterface == null) {
			NsLog.d(tag, "restrictHotSpot bindDeviceOwnerService null");
			return;
		}
		try {
			deviceOwnerInterface.restrictHotSpot(restrict);
		} catch (RemoteException e) {
			NsLog.d(tag, "restrictHotSpot exception = " + e.getMessage());
			e.printStackTrace();
		}
	}

	public void restrictSMS(boolean restrict) {
		IDeviceOwnerInterface deviceOwnerInterface = bindDeviceOwnerService();
		if (deviceOwnerInterface == null) {
			NsLog.d(tag, "restrictSMS bindDeviceOwnerService null");
			return;
		}
		try {
			deviceOwnerInterface.restrictSMS(restrict);
		} catch (RemoteException e) {
			NsLog.d(tag, "restrictSMS exception = " + e.getMessage());
			e.printStackTrace();
		}
	}

	public void restrictFactoryReset(boolean restrict) {
		IDeviceOwnerInterface deviceOwnerInterface = bindDeviceOwnerService();
		if (deviceOwnerInterface == null) {
			NsLog.d(tag, "restrictFactoryReset bindDeviceOwnerService null");
			return;
		}
		try {
			deviceOwnerInterface.restrictFactoryReset(restrict);
		} catch (RemoteException e) {
			NsLog.d(tag, "restrictFactoryReset exception = " + e.getMessage());
			e.printStackTrace();
		}
	}

	public void restrictSafeMode(boolean restrict) {
		IDeviceOwnerInterface deviceOwnerInterface = bindDeviceOwnerService();
		if (deviceOwnerInterface == null) {
			NsLog.d(tag, "restrictSafeMode bindDeviceOwnerService null");
			return;
		}
		try {
			deviceOwnerInterface.restrictSafeMode(restrict);
		} catch (RemoteException e) {
			NsLog.d(tag, "restrictSafeMode exception = " + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * flags goes to the remote service unchanged; its meaning is decided there.
	 */
	public void wipeData(int flags) {
		IDeviceOwnerInterface deviceOwnerInterface = bindDeviceOwnerService();
		if (deviceOwnerInterface == null) {
			NsLog.d(tag, "wipeData bindDeviceOwnerService null");
			return;
		}
		try {
			deviceOwnerInterface.wipeData(flags);
		} catch (RemoteException e) {
			NsLog.d(tag, "wipeData exception = " + e.getMessage());
			e.printStackTrace();
		}
	}

}
