/*
 * Singleton that buffers LogCommitItem objects and uploads them in batches. enqueue appends to a
 * lock-free queue, and flush drains at most 100 items, serializes each to JSON and passes the list
 * to LogUploader2. Flushes run on a main-looper timer every getWindowTime() seconds and whenever
 * the app goes to the background.
 */
package taurus;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker;
import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.fastjson.JSON;
import com.alibaba.taurus.android.metax.api.bean.LogCommitItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class LogCommitQueue {

  private static volatile LogCommitQueue instance;

  private final ConcurrentLinkedQueue<LogCommitItem> commitQueue = new ConcurrentLinkedQueue<>();

  /**
   * Number of consecutive flushes that left more than getWindowTime() items queued; while it is
   * non-zero, enqueue discards new items.
   */
  private AtomicInteger overflowCount = new AtomicInteger(0);

  private Runnable flushTask = new Runnable() {
    @Override
    public void run() {
      if (handler != null) {
        // Reschedules itself before flushing, using getWindowTime() in seconds as the period, so the
        // loop continues whatever flush does.
        handler.postDelayed(this, VipPolicyManager.Companion.getWindowTime() * 1000);
      }
      flush();
    }

  };
  private Handler handler = new Handler(Looper.getMainLooper());


  /**
   * Posts the first timed flush; from then on, flushTask reposts itself.
   */
  private LogCommitQueue() {
    handler.postDelayed(flushTask, VipPolicyManager.Companion.getWindowTime() * 1000);
    // 添加应用前后台监听
    ThreadPool.getMainHandler().post(new Runnable() {
      @Override
      public void run() {
        AppStateTracker.getInstance().addAppStateListener(new AppStateTracker.AppStateListener() {
          @Override
          public void onAppForeground() {
          }

          @Override
          public void onAppBackground() {
            VipLogger.logInfo("DataHandler", "onAppBackground： uploadData");
            flush();
          }

        });
      }
    });
  }

  public static LogCommitQueue getInstance() {
    if (instance == null) {
      synchronized (LogCommitQueue.class) {
        if (instance == null) {
          instance = new LogCommitQueue();
        }
      }
    }
    return instance;
  }

  public void enqueue(LogCommitItem item) {

    if (item == null) {
      return;
    }
    // Example with a window time of 30 and 250 items queued: a flush sends 100 and leaves 150, so
    // the count becomes 1 and new items are dropped. The next flush leaves 50 (count 2), and the
    // one after leaves 0, which resets the count.
    if (overflowCount.get() == 0) {
      commitQueue.add(item);
    }

  }


  /**
   * Synchronized so that a timer flush and a background flush never drain the queue at the same
   * time; exceptions are logged, not thrown.
   */
  public synchronized void flush() {

    VipLogger.logInfo("DataHandler", "uploadData");
    try {
      List<String> dataList = new ArrayList<>();
      for (int i = 0; i < 100; i++) {
        if (commitQueue.isEmpty()) {
          break;
        }
        dataList.add(JSON.toJSONString(commitQueue.poll()));
      }

      if (commitQueue.size() > VipPolicyManager.Companion.getWindowTime()) {
        overflowCount.addAndGet(1);
        VipLogger.logWarning("DataHandler", "cache data is too large, size = " + commitQueue.size());
      } else {
        overflowCount.set(0);
      }

      if (dataList.size() > 0) {
        VipLogger.logInfo("DataHandler", "uploadData:dataList size is " + dataList.size());
        LogUploader2.INSTANCE.uploadLogs(dataList);
      } else {
        VipLogger.logInfo("DataHandler", "uploadData:dataList is empty,do nothing");
      }
    } catch(Exception e){
      VipLogger.logException("DataHandler", "uploadData", e);
    }
  }
}
