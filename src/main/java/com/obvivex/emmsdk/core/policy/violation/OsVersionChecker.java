/*
 * Flags a compliance violation when the device's Android release is below the minimum version in
 * the pushed model. It normalises the release string before handing it to
 * DeviceUtil.compareVersion.
 */
package com.obvivex.emmsdk.core.policy.violation;

import android.content.Context;
import android.os.Build;

import com.obvivex.emmsdk.base.model.PushDeviceViolationModel;
import com.obvivex.emmsdk.base.util.DeviceUtil;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.core.policy.device.ViolationHandler;

public class OsVersionChecker extends ViolationHandler {
	private static final String TAG = "dgee";
	
	public OsVersionChecker(Context context, PushDeviceViolationModel
		        model) {
		    super(context, model);
	}

	@Override
	public boolean isViolated() {
		boolean res = false;   
		String requirVersion = violationModel.androidSysVer;
		String realVersion = Build.VERSION.RELEASE;
	    // Single-letter release names are mapped to numbers; for example, "N" becomes "7.0".
	    // Without this mapping, the digit filter below would drop the letter entirely.
	    if ("m".equalsIgnoreCase(realVersion)) {
	      realVersion = "6.0";
	    }

	    if ("n".equalsIgnoreCase(realVersion)) {
	      realVersion = "7.0";
	    }

	    if ("o".equalsIgnoreCase(realVersion)) {
	      realVersion = "8.0";
	    }

	    if ("p".equalsIgnoreCase(realVersion)) {
	      realVersion = "9.0";
	    }

	    NsLog.d(TAG, "要求最低版本："+requirVersion+",本机版本："+realVersion);
	    
	    StringBuffer validStr = new StringBuffer();

	    // Keeps the leading run of digits and dots and stops at the first other character, so
	    // "7.1.2-rc1" becomes "7.1.2".
	    for (int i = 0; i < realVersion.length(); ++i) {
	      char c = realVersion.charAt(i);
	      if (Character.isDigit(c) || c == '.') {
	        validStr.append(c);
	      } else {
	        break;
	      }
	    }
		// A violation is flagged only when compareVersion returns -1 (device lower than the
		// required minimum). Equal or higher versions pass.
		if(DeviceUtil.compareVersion(validStr.toString(), requirVersion) == -1)
			res = true;
		
		NsLog.d(TAG, "版本判断结果："+res);
		
		return res;
	}

}
