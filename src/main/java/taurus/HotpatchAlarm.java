/*
 * Logs a hotpatch alarm and, outside debug mode, sends it to analytics; an empty tag, code or
 * message drops the alarm entirely.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;

import java.util.HashMap;
import java.util.Map;

public class HotpatchAlarm {

  public static void reportAlarm(String logTag, String code, String message) {
    if (TextUtils.isEmpty(logTag) || TextUtils.isEmpty(code) || TextUtils.isEmpty(message)) {
      return;
    }
    InstantPatchLog.log2(StringUtils2.join("alarm code=", code, ", reason=", message, ", desc=", logTag));
    if(Doraemon.getRunningMode() == Doraemon.MODE_DEBUG){
      return;
    }
    AnalyticsManager.getInstance().alarm(buildReportData(logTag, code, message));
  }

  /**
   * The report carries the code and message as the "code" and "error" params and the tag as its
   * description, with type 7000 and module "hotpatch".
   */
  private static ReportData buildReportData(String logTag, String code, String message) {
    Map<String, String> params = new HashMap<String, String>();
    params.put("code", code);
    params.put("error", message);
    ReportData data = new ReportData();
    data.type = 7000;
    data.module = "hotpatch";
    data.params = params;
    data.desc = logTag;
    return data;
  }

}
