/*
 * Builds fixed log paths under the external storage root when the class loads; only debugDir is
 * kept, and SharedPreferenceDbManager passes it to NQLog.
 */
package com.obvivex.emm.support.log;

import android.os.Environment;

public class LogPaths {
  public static final String externalRoot = Environment.getExternalStorageDirectory().toString();
  public static final String baseDir = externalRoot + "/NQ/MDM/";
  public static final String debugDir;

  static {
    // push相关日志
    String pushDir = baseDir + "push/";
    String registerLog = baseDir + "register.log";
    String errorDir = baseDir + "error/";
    debugDir = baseDir + "debug/";
  }
}
