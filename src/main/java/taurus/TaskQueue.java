/*
 * Runs tasks under a concurrency cap and deduplicates them by a key that the factory derives from
 * each submitted object. insertTask hands its work to a worker from getThreadPool. There a
 * repeated key only adds a callback and tag to the existing task. A new key gets a factory-made
 * task that is registered in the key map and queued at the head or tail of the waiting list.
 * beginTask starts the head of the waiting list whenever fewer than maxRunCount tasks are running.
 * A task's finish listener unregisters its key, drops it from the running list and calls beginTask
 * again.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.queue.DDQueueName;
import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;

import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TaskQueue {
	private final DDQueueName queueName;
	private final int maxRunCount;
	/**
	 * Supplies the key, the task instance and the display name for each submitted object.
	 */
	private final TaskFactory keyResolver;
	
	/**
	 * Each list is guarded by its own monitor; the key map holds a task from insertion until
	 * completeTask unregisters it, covering both the waiting and the running stage.
	 */
	private final LinkedList<DDBaseTask> 	waitingQueue 		= new LinkedList<DDBaseTask>();
	private final LinkedList<DDBaseTask> 	runningQueue 		= new LinkedList<DDBaseTask>();
	private final Map<String, DDBaseTask>	taskMap				= new ConcurrentHashMap<String, DDBaseTask>();
	
	public TaskQueue(DDQueueName queueName, int maxRunCount, TaskFactory resolver) {
		this.queueName = queueName;
		this.maxRunCount = maxRunCount;
		this.keyResolver = resolver;
	}
	
	public void insertTask(final StateHolder info, final String tagOfCallback, final QueueCallback callback) {
		getThreadPool().start(new Runnable() {
			@Override
			public synchronized void run() {
		        DDStringBuilder dbg = DDStringBuilderProxy.getDDStringBuilder();
		        dbg.append("DDTaskQueue.insertNewTask");
		        
		        appendQueueInfo(dbg);
		        
		        // A null holder or value stops here, passing an empty key and no task to the
		        // callback's failure.
		        if (info == null || info.value == null) {
		        	dbg.append(", null param. ERROR!");
					TraceUtil.recordTrace("ddQueue", "DDTaskQueue", dbg.toString());
					
		        	notifyCallback(callback, "", null, "", "null param");
		        	return;
		        }
		        
		        Object task = info.value;
		        appendTaskInfo(dbg, task);
		        
				String key = keyResolver.getTaskKey(task);
				if (TextUtils.isEmpty(key)) {
		        	dbg.append(", null key. ERROR!");
					TraceUtil.recordTrace("ddQueue", "DDTaskQueue", dbg.toString());
		        	
			        notifyCallback(callback, key, task, "", "null key");
					return;
				}
				
		        dbg.append(", key: ").append(key);
				
				// A key already in the map means the same work is waiting or running, so the
				// caller only joins it and no second task is queued.
				DDBaseTask exist = getTask(key);
				if (exist != null) {
					exist.addCallback(callback);
					
		        	dbg.append(", just add callback");
		        	
					// Tags fall back to TASK_DEFAULT_FLAG when none is given, here and for new
					// tasks below.
					if (TextUtils.isEmpty(tagOfCallback)) {
						exist.addTag("TASK_DEFAULT_FLAG");
					} else {
						exist.addTag(tagOfCallback);
					}
					
					if (exist.isProcessing()) {
						dbg.append(", task is running");
					} else {
						dbg.append(", task is waiting");
					}
				} else {
					exist = keyResolver.createTask(task);
					// A null task from the factory ends the call after reporting it through the callback.
					if (exist == null) {
			        	dbg.append(", no task created. ERROR!");
						TraceUtil.recordTrace("ddQueue", "DDTaskQueue", dbg.toString());
			        	
				        notifyCallback(callback, key, task, "", "no task created");
						return;
					}
					
		        	dbg.append(", new task created");
					
					exist.addCallback(callback);
					
					// This listener drives completion: without it a finished task would keep its
					// key and its running slot, and the queue would stop starting tasks once
					// maxRunCount were held.
					exist.setListener(new DDBaseTask.TaskListener() {
						@Override
						public void onTaskFinished(DDBaseTask task) {
							completeTask(task);
						}
					});
					
					if (!TextUtils.isEmpty(tagOfCallback)) {
						exist.addTag(tagOfCallback);
					} else {
						exist.addTag("TASK_DEFAULT_FLAG");
					}
					
					// Registered before queuing, so a later insert with the same key finds it and
					// joins it.
					registerTask(key, exist);

					// info.enabled picks the position: true puts the task at the head, ahead of
					// everything waiting, and false puts it at the tail.
					if (info.enabled) {
						offerFirstWaiting(exist);
			        	dbg.append(", offer first");
					} else {
						offerLastWaiting(exist);
			        	dbg.append(", offer last");
					}
				}
				
				TraceUtil.recordTrace("ddQueue", "DDTaskQueue", dbg.toString());
				
				// Called on every successful insert, including duplicates, so a free slot is
				// filled even when nothing new was queued.
				beginTask();
			}
		});
	}
	
	private synchronized void beginTask() {
		// Example: with maxRunCount 2 and two tasks running, nothing starts; once one finishes,
		// completeTask removes it and this call starts the next waiting task. Each call starts at
		// most one task.
		boolean isRunningQueueFull = getRunningCount() >= maxRunCount;
		
		TraceUtil.recordTrace("ddQueue", "DDTaskQueue", 
				StringUtils3.join(new String[]{"Task.beginTask: isRunningQueueFull=", String.valueOf(isRunningQueueFull)}));
		
		if (isRunningQueueFull) {
			return;
		}

		DDBaseTask next = null;
		// The offer methods never add null, so the first poll of a non-empty list returns a task
		// and ends the loop.
		while (next == null && getWaitingCount() > 0) {
			next = pollFirstWaiting();
		}
		
		boolean hasFoundNextTask = next != null;
		
		TraceUtil.recordTrace("ddQueue", "DDTaskQueue", 
				StringUtils3.join(new String[]{"Task.beginTask: hasFoundNextTask=", String.valueOf(hasFoundNextTask)}));
		
		if (hasFoundNextTask) {
			// Added to the running list before start3, so the count already includes the task if
			// it finishes at once.
			offerRunning(next);
			next.start3();
		}
	}
	
	private void completeTask(final DDBaseTask task) {
		boolean isTaskNull = task == null;
		
		TraceUtil.recordTrace("ddQueue", "DDTaskQueue", 
				StringUtils3.join(new String[]{"Task.completeTask: isTaskNull=", String.valueOf(isTaskNull)}));
		
		if (isTaskNull) {
			return;
		}
		
		// Completion work goes through the same getThreadPool start as inserts instead of running
		// on the task's calling thread.
		getThreadPool().start(new Runnable() {
			@Override
			public synchronized void run() {
				String key = task.getKey();
				
				// Unregistering frees the key, so a later insert with the same key creates a fresh
				// task rather than joining the finished one.
				unregisterTask(key);
				removeRunning(task);
				
				beginTask();
			}
		});
	}
	
	private int getWaitingCount() {
		synchronized (waitingQueue) {
			return waitingQueue.size();
		}
	}
	
	private void offerFirstWaiting(DDBaseTask task) {
		if (task == null) {
			return;
		}
		
		TraceUtil.recordTrace("ddQueue", "DDTaskQueue", 
				StringUtils3.join(new String[]{"Task.offerFirstIntoWaitingQueue:  key=", task.getKey()}));
		
		synchronized (waitingQueue) {
			waitingQueue.offerFirst(task);
		}
	}
	
	private void offerLastWaiting(DDBaseTask task) {
		if (task == null) {
			return;
		}
		
		TraceUtil.recordTrace("ddQueue", "DDTaskQueue", 
				StringUtils3.join(new String[]{"Task.offerLastIntoWaitingQueue:  key=", task.getKey()}));
		
		synchronized (waitingQueue) {
			waitingQueue.offerLast(task);
		}
	}
	
	private DDBaseTask pollFirstWaiting() {
		synchronized (waitingQueue) {
			DDBaseTask task = waitingQueue.pollFirst();
			
			TraceUtil.recordTrace("ddQueue", "DDTaskQueue", 
					StringUtils3.join(new String[]{"Task.pollFirstFromWaitingQueue:  key=", task != null ? task.getKey() : ""}));
			
			return task;
		}
	}
	
	private int getRunningCount() {
		synchronized (runningQueue) {
			return runningQueue.size();
		}
	}
	
	private void offerRunning(DDBaseTask task) {
		if (task == null) {
			return;
		}
		
		TraceUtil.recordTrace("ddQueue", "DDTaskQueue", 
				StringUtils3.join(new String[]{"Task.offerIntoRunningQueue:  key=", task.getKey()}));
		
		synchronized (runningQueue) {
			runningQueue.offer(task);
		}
	}
	
	private void removeRunning(DDBaseTask task) {
		if (task == null) {
			return;
		}
		
		TraceUtil.recordTrace("ddQueue", "DDTaskQueue", 
				StringUtils3.join(new String[]{"Task.removeFromRunningQueue:  key=", task.getKey()}));
		
		synchronized (runningQueue) {
			runningQueue.remove(task);
		}
	}
	
	private int getTaskCount() {
		return this.taskMap.size();
	}
	
	private void registerTask(String key, DDBaseTask task) {
		TraceUtil.recordTrace("ddQueue", "DDTaskQueue", 
				StringUtils3.join(new String[]{"Task.registerTask: key=", key}));
		
		if (!TextUtils.isEmpty(key) && task != null) {
			this.taskMap.put(key, task);
		}
	}
	
	private DDBaseTask unregisterTask(String key) {
		TraceUtil.recordTrace("ddQueue", "DDTaskQueue", 
				StringUtils3.join(new String[]{"Task.unregisterTask: key=", key}));
		
		if (TextUtils.isEmpty(key)) {
			return null;
		}
		
		return this.taskMap.remove(key);
	}
	
	private DDBaseTask getTask(String key) {
		if (TextUtils.isEmpty(key)) {
			return null;
		}
		
		return this.taskMap.get(key);
	}
	
	/**
	 * Failures are delivered on the main executor; a null callback is allowed and ignored.
	 */
	private void notifyCallback(final QueueCallback callback, final String key, final Object task, final String tag, final String error) {
		if (callback == null) {
			return;
		}
		
		MainExecutor.getInstance().post(new Runnable() {
			@Override
			public void run() {
				// This class invokes only onFailure on callbacks.
				callback.onFailure(key, task, tag, error);
			}
		});
	}
	
	private com.alibaba.doraemon.threadpool.Thread getThreadPool() {
		return ActivityUtil.createThread(
	            StringUtils3.join(new String[]{"DDTaskQueueThread"}), 
	            1, 
	            Priority.LOW);
	}
	
	private void appendTaskInfo(DDStringBuilder dbg, Object task) {
		if (dbg == null) {
			return;
		}
		
        dbg.append(", taskInfo: ").append(keyResolver.getTaskName(task));
	}
	
	/**
	 * Each count takes its own lock, so the logged values come from separate reads.
	 */
	private void appendQueueInfo(DDStringBuilder dbg) {
		if (dbg == null) {
			return;
		}
		
        dbg.append(", queueName=").append(queueName.getName());
        dbg.append(", maxRunCnt=").append(String.valueOf(maxRunCount));
        dbg.append(", runCnt=").append(String.valueOf(getRunningCount()));
        dbg.append(", waitCnt=").append(String.valueOf(getWaitingCount()));
        dbg.append(", taskCnt=").append(String.valueOf(getTaskCount()));
	}
}
