/*
 * Receives policy broadcasts for the hosting app and routes each one to the matching
 * CoralController setter or to ScreenshotPolicy, ShareIntentFilter or H. Every custom action is a
 * base action name followed by a dot and this app's package name, so a broadcast matches only when
 * it is addressed to the receiving package. The if/else chain compares the action in turn and acts
 * on the first match. An action that matches nothing is logged and otherwise ignored. Most flags
 * default to true when their extra is missing, so a broadcast of a given kind that carries no
 * extra enables that feature.
 */
package app.coral.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nq.sandbox.jni.ScreenshotPolicy;
import com.nq.sandbox.jni.ShareIntentFilter;
import com.nq.sandboxImpl.jni.H;

import app.coral.control.CoralController;
import sandbox.core.util.common.Logger2;

public class SandboxReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Used as the action suffix; e.g. for package a.b the camera action must be
		// com.nq.sandbox.action.ENABLE_CAMERA.a.b.
		String pkgName=context.getPackageName();
		  
		Logger2.info("SBBroadcastReceiver", "packageName: " + pkgName + "   action: " + intent.getAction());
		
		  if (intent.getAction().equals("com.nq.sandbox.action.SHARE_CUT." +pkgName)) {         
	        	Logger2.debug("SBBroadcastReceiver", "com.nq.sandbox.action.SHARE_CUT");
	        	// The extra defaults to 0 here, which setShareCut keeps as 0; only a value of 2
	        	// stays 2.
	        	CoralController.setShareCut(intent.getIntExtra("shareCut", 0));
	        	
	        } else if (intent.getAction().equals("com.nq.sandbox.action.ENABLE_NETWORK." + pkgName)) {
	        	Logger2.debug("SBBroadcastReceiver", "com.nq.sandbox.action.ENABLE_NETWORK");
	    		boolean network = intent.getBooleanExtra("enableNetwork", true);
	            Logger2.info("CoralController", "setEnableNetwork: " + network);
	            // Network on/off is sent straight to H as 1 or 0 and is not stored in
	            // CoralController, so no getter can report it later.
	            H.setNetworkEnable(network ? 1 : 0);
	            
	    	} else if (intent.getAction().equals("com.nq.sandbox.action.ENABLE_RESTRICTNETWORK." + pkgName)) {         
	    		Logger2.debug("SBBroadcastReceiver", "com.nq.sandbox.action.ENABLE_RESTRICTNETWORK");
	    		CoralController.setRestrictNetwork(intent.getBooleanExtra("enableRestrictNetWork", true));   		
	            
	    	} else if (intent.getAction().equals("com.nq.sandbox.action.ENABLE_NETWORKCONFIG." + pkgName)) {    		
	    		Logger2.debug("SBBroadcastReceiver", "com.nq.sandbox.action.ENABLE_NETWORKCONFIG");
	    		// The whole intent is passed because setNetworkConfig reads its own string extra,
	    		// which must be present and numeric.
	    		CoralController.setNetworkConfig(intent);
	    			
	    	} else if (intent.getAction().equals("com.nq.sandbox.action.ENABLE_CAMERA." + pkgName)) {
	        	Logger2.debug("SBBroadcastReceiver", "com.nq.sandbox.action.ENABLE_CAMERA");
	        	CoralController.setCameraEnabled(intent.getBooleanExtra("enableCamera", true));
	        	
	        } else if (intent.getAction().equals("com.nq.sandbox.action.ENABLE_SHARE_DATA." + pkgName)) {
	        	Logger2.debug("SBBroadcastReceiver", "com.nq.sandbox.action.ENABLE_SHARE_DATA");
	        	// ENABLE_SHARE_DATA and ENABLE_SHARE both hand the intent to this same handler,
	        	// which reads the extras itself.
	        	ShareIntentFilter.handleShareFileBroadcast(intent);
	        	
	        } else if (intent.getAction().equals("com.nq.sandbox.action.ENABLE_MIC." + pkgName)) {
	        	Logger2.debug("SBBroadcastReceiver", "com.nq.sandbox.action.ENABLE_MIC");
	        	CoralController.setMicEnabled(intent.getBooleanExtra("enableMic", true));
	        	
	        } else if (intent.getAction().equals("com.nq.sandbox.action.ENABLE_SHARE." + pkgName)) {
	        	Logger2.debug("SBBroadcastReceiver", "com.nq.sandbox.action.ENABLE_SHARE");
	        	ShareIntentFilter.handleShareFileBroadcast(intent);
	        	
	        } else if (intent.getAction().equals("com.nq.sandbox.action.ENABLE_BLUETOOTH." + pkgName)) {
	            CoralController.setBluetoothEnabled(intent.getBooleanExtra("enableBluetooth", true));

	        } else if (intent.getAction().equals("com.nq.sandbox.action.ENABLE_SCREENSHOT." + pkgName)) {
	            final boolean enableScreenshot = intent.getBooleanExtra("enableScreenshot", true);
	            Logger2.info("Screenshot", "broadcastReceiverCallback: " + enableScreenshot);
	            // Screenshot policy is kept by ScreenshotPolicy rather than CoralController, so
	            // CoralController has no getter for it.
	            ScreenshotPolicy.setEnabled(enableScreenshot);
	            
	        } else if (intent.getAction().equals("com.nq.sandbox.action.ENABLE_LOCATION." + pkgName)) {
	        	CoralController.setLocationEnabled(intent);
	        	
	        } else if (intent.getAction().equals("com.nq.sandbox.action.ENABLE_MEDIASTORE." + pkgName)) {
	        	Logger2.debug("SBBroadcastReceiver", "com.nq.sandbox.action.ENABLE_MEDIASTORE");
	        	CoralController.setMediaStoreEnabled(intent);
	        	
	        } else if (intent.getAction().equals("com.nq.sandbox.action.ENABLE_CALL." + pkgName)) {
	        	Logger2.debug("SBBroadcastReceiver", "com.nq.sandbox.action.ENABLE_CALL");
	        	CoralController.setCallEnabled(intent);  //call part related
	        	
	        } else if (intent.getAction().equals("com.nq.sandbox.action.ENABLE_SMS." + pkgName)) {
	        	Logger2.debug("SBBroadcastReceiver", "com.nq.sandbox.action.ENABLE_SMS");
	        	CoralController.setSmsEnabled(intent);
	        	
	        } else if (intent.getAction().equals("com.nq.sandbox.action.ENABLE_CALLLOGS." + pkgName)) {
	        	Logger2.debug("SBBroadcastReceiver", "com.nq.sandbox.action.ENABLE_CALLLOGS");
	        	CoralController.setCallLogsEnabled(intent);
	        	
	        } else if (intent.getAction().equals("com.nq.sandbox.action.ENABLE_CONTACTS." + pkgName)) {
	        	Logger2.debug("SBBroadcastReceiver", "com.nq.sandbox.action.ENABLE_CONTACTS");
	        	CoralController.setContactsEnabled(intent);
	        	
	        } else if (intent.getAction().equals("com.nq.sandbox.action.ENABLE_LINENUMBER." + pkgName)) {
	        	Logger2.debug("SBBroadcastReceiver", "com.nq.sandbox.action.ENABLE_LINENUMBER");
	        	CoralController.setLineNumberEnabled(intent);
	        
	        } else if (intent.getAction().equals("android.intent.action.MEDIA_MOUNTED")) {
	        	// This is the only action checked without the package suffix, since it is the
	        	// system media-mounted broadcast.
	        	Logger2.debug("SBBroadcastReceiver", "intent.getAction:" + intent.getAction());
	        	// Any Throwable from the sdcard update, including linkage errors, is only logged,
	        	// so it does not escape onReceive.
	        	try {
	    			H.JniUpdateSdcards();
	        	}catch(Throwable e) {
	        		Logger2.debug("SBBroadcastReceiver", "JniUpdateSdcards err: " + e);
	        	}
	        } else if (intent.getAction().equals("com.nq.sandbox.action.ENABLE_CALLPRINT." + pkgName)) {
	        	Logger2.debug("SBBroadcastReceiver", "com.nq.sandbox.action.ENABLE_CALLPRINT");
	        	CoralController.setCallPrintEnabled(intent);  //call part related
	        }
	          else if (intent.getAction().equals("com.nq.sandbox.action.ENABLE_EXITAPP." + pkgName)) {
		        	Logger2.debug("SBBroadcastReceiver", "com.nq.sandbox.action.ENABLE_EXITAPP");
		        	// This is the one flag whose default is false, so a broadcast without the
		        	// extra turns clear-on-quit off.
		        	CoralController.setClearDataOnQuit(intent.getBooleanExtra("enableExitApp", false));

		        }
	}

}
