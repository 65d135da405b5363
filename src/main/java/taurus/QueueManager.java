/*
 * Process-wide registry mapping each queue name to a TaskQueue. The single instance is created
 * lazily with double-checked locking on a volatile field.
 */
package taurus;

import com.alibaba.android.dingtalkbase.queue.DDQueueName;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class QueueManager {

    private Map<DDQueueName, TaskQueue> queues;

    private QueueManager() {
        queues = new ConcurrentHashMap<>();
    }

    private static volatile QueueManager instance;

    public static QueueManager getInstance() {
        if (instance == null) {
            synchronized (QueueManager.class) {
                if (instance == null) {
                    instance = new QueueManager();
                }
            }
        }
        return instance;
    }

    /**
     * max is clamped to 1..16, so 0 becomes 1 and 20 becomes 16. Registering a name again replaces
     * the earlier queue.
     */
    public void registerQueue(DDQueueName queueName, int max, TaskFactory taskFactory) {
        if (max < 1) {
            max = 1;
        } else if (max > 16) {
            max = 16;
        }
        queues.put(queueName, new TaskQueue(queueName, max, taskFactory));
    }

    public TaskQueue getQueue(DDQueueName name) {
        // Returns null for a name that was never registered.
        return queues.get(name);
    }
}
