/*
 * Periodically turns the alarm counters kept by TraceDataManager into biz events. The constructor
 * starts a loop on the background thread that runs every intervalSeconds (60) seconds. When the
 * network is up, each run takes the collected alarm data and sends one trackBizEvent for each key
 * that has any successes or failures. When that data is non-empty, the run then reports memory and
 * schedules a save.
 */
package taurus;

import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.dinggov.util.NetworkUtil;
import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.taurus.android.trace.model.Key;
import com.alibaba.taurus.android.trace.model.MultiKeyMap;
import com.alibaba.taurus.android.trace.model.alarm.AlarmModel;

import java.util.HashMap;
import java.util.Map;

public class TraceCounterReporter {

  private final String name = "TraceDataReportWorker";

  private int intervalSeconds = 60;

  public TraceCounterReporter() {
    final Handler handler = new Handler(ThreadPool.getBackgroundThread().getLooper());
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        if (NetworkUtil.isNetworkAvailable(TaurusManager.getApplication())) {
          flushAlarms();
        }
        // Reposts after the network check, so the loop keeps going while offline; on such runs no
        // alarm data is taken.
        handler.postDelayed(this, intervalSeconds * 1000);
      }

    }, intervalSeconds * 1000);
  }


  private void flushAlarms() {
    TraceDataManager manager = TraceDataManager.getInstance();
    MultiKeyMap<String, String, AlarmModel> events = manager.takeAlarmData();
    if (events.size() > 0) {
      for (Key<String, String> key : events.keySet()) {
        String eventName = key.getKey1();
        String eventSubType = key.getKey2();
        AlarmModel model = events.get(eventName, eventSubType);
        // Keys with neither successes nor failures send nothing.
        if (model.failCount > 0 || model.successCount > 0) {
          Map<String, String> args = new HashMap<>();
          args.put("successCount", String.valueOf(model.successCount));
          args.put("failCount", String.valueOf(model.failCount));
          args.put("monitorType", "bizCounter");
          if (model.args != null && model.args.size() > 0) {
            args.putAll(model.args);
          }
          // Only a non-negative successRuntime adds the runtime value and marks the event as an
          // average counter.
          if (model.successRuntime >= 0) {
            args.put("successRuntime", String.valueOf(model.successRuntime));
            args.put("monitorSubType", "bizAverageCounter");
          }
          if (model.hasSubType && !TextUtils.isEmpty(model.eventSubType)) {
            // Removes the sub type and one separator character from the key. For example, key
            // "login_http" with sub type "http" gives 10 - 4 - 1 = 5 characters, which is "login".
            if (eventSubType.endsWith(model.eventSubType)) {
              eventSubType = eventSubType.substring(0, eventSubType.length() - model.eventSubType.length() - 1);
            }
            args.put("requestType", model.eventSubType);
          }

          TraceFacade.trackBizEvent(eventName, eventSubType, args);
        }
      }
      //定时内存上报
      MemoryReporter.reportMemory();
      manager.scheduleSave();
    }
  }

}
