/*
 * Schedules asynchronous request tasks. enqueueTask adds a task to a ready queue and then drains
 * that whole queue onto the platform's request executor. deliverResponse later hands a result to
 * the task, which delivers it on the callback executor. Two separate locks guard the request deque
 * and the task deque, so work on one never waits on the other.
 */
package taurus;

import com.melnorix.pillar.Response;
import com.melnorix.pillar.interfaces.Platform;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

public final class Dispatcher {
    private final Deque<PillarRequest> requests = new ArrayDeque<>();
    private final Deque<PillarRequest.DispatchTask> readyTasks = new ArrayDeque<>();
    private final Object requestLock = new Object();
    private final Object taskLock = new Object();
    private Platform platform;

    public Dispatcher(Platform platform) {
        this.platform = platform;
    }

    public void enqueueTask(PillarRequest.DispatchTask task) {
        synchronized (taskLock) {
            this.readyTasks.add(task);
        }
        dispatchReadyTasks();
    }

    public void finishTask(PillarRequest.DispatchTask task, Response response) {
        synchronized (taskLock) {
            this.readyTasks.remove(task);
        }
    }

    public void finishRequest(PillarRequest pillarRequest, Response response) {
        synchronized (requestLock) {
            this.requests.remove(pillarRequest);
        }
    }

    /**
     * Tasks are copied out and the queue emptied while the lock is held, then scheduled after it
     * is released, so a slow execute call never blocks threads adding tasks. Because every enqueue
     * drains the whole queue, one thread's drain may schedule a task another thread added.
     */
    private void dispatchReadyTasks() {
        List<PillarRequest.DispatchTask> tasksToSchedule = new ArrayList<>();
        synchronized (taskLock) {
            Iterator<PillarRequest.DispatchTask> iterator = readyTasks.iterator();
            while (iterator.hasNext()) {
                tasksToSchedule.add(iterator.next());
                iterator.remove();
            }
        }

        for (int i = 0, size = tasksToSchedule.size(); i < size; i++) {
            PillarRequest.DispatchTask task = tasksToSchedule.get(i);
            task.schedule(platform.requestExecutor());
        }
    }


    public void deliverResponse(PillarRequest.DispatchTask task, Response response) {
        task.deliver(platform.callbackExecutor(), response);
    }
}
