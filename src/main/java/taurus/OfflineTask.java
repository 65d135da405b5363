package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.offline.OfflineTaskExecutor;
import com.alibaba.android.dingtalkbase.offline.model.OfflineTaskInfo;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One stored offline task as the executor runs it: the handler registered for its type does the
 * job; a task done is taken out of the store. Each task runs at most once a process, and when it
 * ends the executor goes on to the next.
 */
public class OfflineTask implements Runnable {

    /** Does the job of a task; true when it is done and may leave the store. */
    public interface Handler {
        boolean handle(OfflineTaskInfo info);
    }

    private static final Map<String, Handler> HANDLERS = new ConcurrentHashMap<>();
    private static final Set<String> RUNNING = ConcurrentHashMap.newKeySet();
    private static final Set<String> FINISHED = ConcurrentHashMap.newKeySet();

    public final OfflineTaskInfo info;

    public OfflineTask(OfflineTaskInfo info) {
        this.info = info;
    }

    public static void registerHandler(String type, Handler handler) {
        HANDLERS.put(type, handler);
    }

    public boolean isInvalid() {
        return info == null || TextUtils.isEmpty(info.taskId) || TextUtils.isEmpty(info.type);
    }

    public static long nowMillis() {
        return System.currentTimeMillis();
    }

    public static boolean isRunning(String taskId) {
        return RUNNING.contains(taskId);
    }

    public static boolean isFinished(String taskId) {
        return FINISHED.contains(taskId);
    }

    @Override
    public void run() {
        if (isInvalid() || !RUNNING.add(info.taskId)) {
            return;
        }
        try {
            Handler handler = HANDLERS.get(info.type);
            if (handler != null && handler.handle(info)) {
                OfflineTaskStore.remove(info.taskId);
            }
        } finally {
            FINISHED.add(info.taskId);
            RUNNING.remove(info.taskId);
            OfflineTaskExecutor.getInstance().dispatchNext();
        }
    }
}
