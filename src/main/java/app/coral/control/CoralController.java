/*
 * Holds process-wide policy switches for a sandboxed app's access to camera, location, Bluetooth,
 * media store, calls, SMS, call logs, contacts, line number, call printing, sharing and network.
 * Broadcast handling feeds the setters. Most of them read a boolean extra that defaults to true
 * when absent, and getters let other code read the current state. Camera, mic and
 * network-restriction changes are also pushed on at once to H or HookNetworkUtil, while the other
 * switches live only in these static fields, and the clear-on-quit choice is written to
 * ConfigStore. requestCameraUse and resetCameraPolicy work as a pair: the first lifts the camera
 * block for a while, and the second reapplies the stored choice.
 */
package app.coral.control;

import android.content.Intent;

import com.nq.sandbox.jni.HookNetworkUtil;
import com.nq.sandboxImpl.jni.H;

import sandbox.sdk.core.util.ConfigStore;
import sandbox.core.util.common.Logger2;

public class CoralController {
    /**
     * All switches start permissive and network restriction starts off, so every getter reports
     * access allowed until a broadcast changes it; the values are static and last only for the
     * life of the process.
     */
    private static boolean cameraEnabled = true;
    private static boolean locationEnabled = true;
    private static boolean bluetoothEnabled = true;
    /**
     * After setShareCut runs only 2 or 0 is ever stored here, and the initial 2 is one of those
     * values.
     */
    private static int shareCut = 2;
    private static boolean mediaStoreEnabled = true;
    private static boolean callEnabled = true;
    private static boolean smsReadEnabled = true;
    private static boolean smsSendEnabled = true;
    private static boolean callLogsEnabled = true;
    private static boolean contactsEnabled = true;
    private static boolean lineNumberEnabled = true;
    private static boolean callPrintEnabled = true;
    private static boolean restrictNetwork = false;
    /**
     * Raw integer parsed from the ENABLE_NETWORKCONFIG string extra; no range is checked on it.
     */
    private static int networkConfig=1;
    /**
     * True only between requestCameraUse and the next setCameraEnabled or resetCameraPolicy call.
     */
    private static boolean cameraRequested = false;

    public static void setShareCut(final int value) {
        Logger2.info("CoralController", "setShareCut: " + value);
        // Any value other than 2 collapses to 0, e.g. 1 or -5 becomes 0 while 2 stays 2.
        shareCut=(value==2)?2:0;
        Logger2.info("CoralController", "new setShareCut: " + shareCut);
    }

    public static boolean isBluetoothEnabled() {
        return bluetoothEnabled;
    }

    public static void setCameraEnabled(final boolean enabled) {
        Logger2.info("CoralController", "setEnableCamera: " + enabled);
        cameraEnabled = enabled;
        // A new camera policy cancels any temporary grant from requestCameraUse.
        cameraRequested = false;
        // The boolean is passed on as 1 or 0, and cameraEnabled keeps the same choice so
        // resetCameraPolicy can reapply it later.
        H.setCameraEnable(enabled ? 1 : 0);
    }

    public static void setMicEnabled(final boolean enabled) {
        Logger2.info("CoralController", "setEnableMic: " + enabled);
        // Mic state is not kept in a field, so there is no getter for it and resetCameraPolicy has
        // nothing to restore for it.
        H.setMicEnable(enabled ? 1 : 0);
    }

    public static boolean isCallLogsEnabled() {
        return callLogsEnabled;
    }

    public static boolean isCameraEnabled() {
        return cameraEnabled;
    }

    public static void setMediaStoreEnabled(final Intent intent) {
        // A missing extra means allowed, the same default the other intent-based setters use.
        final boolean bMediaStorePermit = intent.getBooleanExtra("enableMediaStore", true);
        Logger2.info("CoralController", "setEnableMediaStore: " + bMediaStorePermit);
        mediaStoreEnabled = bMediaStorePermit;
    }

    public static boolean isLineNumberEnabled() {
        return lineNumberEnabled;
    }

    public static boolean isLocationEnabled() {
        return locationEnabled;
    }

    public static boolean isMediaStoreEnabled() {
        return mediaStoreEnabled;
    }

    public static boolean isSmsReadEnabled() {
        return smsReadEnabled;
    }

    public static boolean isSmsSendEnabled() {
        return smsSendEnabled;
    }
    
	public static int getNetworkConfig() {
		return networkConfig;
	}
	public static boolean isRestrictNetwork() {
		return restrictNetwork;
	}
	public static int getShareCut() {
		return shareCut;
	}

	public static boolean isCameraRequested() {
		return cameraRequested;
	}

	public static void resetCameraPolicy() {
		Logger2.info("CoralController", "resetCameraPolicy 钉钉恢复原有相机策略");
		// Reapplies the stored cameraEnabled, which also clears cameraRequested; e.g. after
		// setCameraEnabled(false) then requestCameraUse(), this call sends 0 again.
		CoralController.setCameraEnabled(CoralController.isCameraEnabled());
	}

	public static void setBluetoothEnabled(final boolean enabled) {
        Logger2.info("CoralController", "setEnableBluetooth: " + enabled);
        bluetoothEnabled = enabled;
    }

    public static void setLineNumberEnabled(final Intent intent) {
        final boolean bLineNumberPermit = intent.getBooleanExtra("enableLineNumber", true);
        Logger2.info("CoralController", "setEnableLineNumber: " + bLineNumberPermit);
        lineNumberEnabled = bLineNumberPermit;
    }

    public static void setLocationEnabled(final Intent intent) {
        final boolean bLocationPermit = intent.getBooleanExtra("enableLocation", true);
        Logger2.info("CoralController", "setEnableLocation: " + bLocationPermit);
        locationEnabled = bLocationPermit;
    }

    
    public static void setNetworkConfig(final Intent intent) {     
    	// The value arrives as a string extra, and a missing or non-numeric one makes
    	// Integer.parseInt throw NumberFormatException, leaving networkConfig at its old value.
    	final int networkType= Integer.parseInt(intent.getStringExtra("enableNetWorkConfig"));
     		
        Logger2.info("CoralController", "setNetworkConfig: " + networkType);
        networkConfig=networkType;
    }
    
    public static void setSmsEnabled(final Intent intent) {
        // One extra governs both reading and sending, so the two flags always hold the same value
        // after this call.
        final boolean bSmsPermit = intent.getBooleanExtra("enableSms", true);
        Logger2.info("CoralController", "setEnableReadSms: " + bSmsPermit);
        smsReadEnabled = bSmsPermit;
        smsSendEnabled = bSmsPermit;
        Logger2.info("CoralController", "setEnableSendSms: " + bSmsPermit);
    }

    public static void requestCameraUse() {
        Logger2.info("CoralController", "ddRequestUseCamera 钉钉申请使用相机，无条件允许");
        // Forces the camera on without touching cameraEnabled, so the stored policy survives for
        // resetCameraPolicy.
        cameraRequested = true;
        H.setCameraEnable(1);
    }

    
    public static void setCallPrintEnabled(final Intent intent) {
        final boolean bCallPrintPermint = intent.getBooleanExtra("enableCallPrint", true);
        Logger2.info("CoralController", "setEnableCallPrint: " + bCallPrintPermint);
        callPrintEnabled = bCallPrintPermint;
    }

    public static boolean isContactsEnabled() {
        return contactsEnabled;
    }

    public static void setRestrictNetwork(final boolean restrict) {
        Logger2.info("CoralController", "setRestrictNetwork: " + restrict);
        // The flag is stored before HookNetworkUtil.hookNetwork is called, and the hook is called
        // on every change, whether restricting or lifting.
        restrictNetwork = restrict;
        HookNetworkUtil.hookNetwork();
    }

    public static void setCallEnabled(final Intent intent) {
        final boolean callPermit = intent.getBooleanExtra("enableCall", true);
        Logger2.info("CoralController", "setEnableCall: " + callPermit);
        callEnabled = callPermit;
    }

    public static void setContactsEnabled(final Intent intent) {
        final boolean bContactsPermit = intent.getBooleanExtra("enableContacts", true);
        Logger2.info("CoralController", "setEnableContacts: " + bContactsPermit);
        contactsEnabled = bContactsPermit;
    }

    public static boolean isCallEnabled() {
        return callEnabled;
    }

    public static void setCallLogsEnabled(final Intent intent) {
        // The key is spelled enableCalllogs, and a sender must use exactly that spelling or the
        // default true applies.
        final boolean callLogsPermit = intent.getBooleanExtra("enableCalllogs", true);
        Logger2.info("CoralController", "setEnableCalllogs: " + callLogsPermit);
        callLogsEnabled = callLogsPermit;
    }

    public static void setClearDataOnQuit(boolean clear) {
        Logger2.info("CoralController", "setClearDataOnQuit: " + clear);
        // Unlike the other switches, this one is persisted through ConfigStore under
        // clear_data_on_quit instead of being held in a static field, and no getter for it exists
        // here.
        ConfigStore.getInstance().putBoolean("clear_data_on_quit", clear);
    }

	public static boolean isCallPrintEnabled() {
		return callPrintEnabled;
	}
	
    

}
