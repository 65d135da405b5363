/*
 * Base class for one-shot requests. A subclass supplies executeRequest; a caller either runs it
 * synchronously with execute or asynchronously with enqueue, which wraps it in a DispatchTask for
 * the dispatcher. The task runs on the request executor and posts the Response to the callback
 * executor: code 0 goes to onResponse and any other code goes to onError. The request and its task
 * share the started and canceled flags, so a request runs at most once and a cancel can stop it at
 * each stage.
 */
package taurus;

import com.melnorix.pillar.Pillar;
import com.melnorix.pillar.Response;
import com.melnorix.pillar.interfaces.Callback;
import com.melnorix.pillar.interfaces.Request;
import com.melnorix.pillar.interfaces.ResponseCallback;
import com.melnorix.pillar.util.LogSystem;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class PillarRequest<T> implements Request<T> {
    /**
     * The counter is static, so IDs are unique across all request subclasses in the process,
     * starting at 0.
     */
    private static AtomicInteger nextId = new AtomicInteger();
    protected Pillar pillar;
    private final AtomicBoolean started = new AtomicBoolean(false);
    private final AtomicBoolean canceled = new AtomicBoolean(false);
    private int requestId;
    private Callback<T> callback;

    public PillarRequest(Pillar pillar) {
        this.pillar = pillar;
        this.requestId = nextId.getAndIncrement();
    }

    @Override
    public void cancel() {
        // Cancellation is one-way; a second call only logs.
        if (!canceled.compareAndSet(false, true)) {
            LogSystem.e("The Request has been canceled!");
        }
    }

    @Override
    public void enqueue(Callback<T> callback) {
        // started is claimed before canceled is checked, so enqueue or execute on a canceled
        // request still marks it started and throws. After either call, both methods refuse any
        // further run.
        if (!this.started.compareAndSet(false, true) || this.canceled.get())
            throw new IllegalArgumentException("The request cannot run twice!");
        // The callback is stored before the task is queued so that run sees it.
        this.callback = callback;
        pillar.dispatcher().enqueueTask(new DispatchTask());
    }

    @Override
    public Response execute() {
        if (!this.started.compareAndSet(false, true) || this.canceled.get())
            throw new IllegalArgumentException("The request cannot run twice!");

        Response response = this.executeRequest();

        // The synchronous path reports completion to the dispatcher; no callback is involved.
        pillar.dispatcher().finishRequest(this, response);

        return response;
    }

    protected abstract Response executeRequest();

    public int getRequestId() {
        return requestId;
    }

    public interface ResponseSupplier {
        Response fetch();
    }


    final class DispatchTask implements Runnable {
        void schedule(Executor executor) {
            // Cancellation is checked at scheduling, again before running and again before
            // delivery. A cancel made while executeRequest is running therefore takes effect only
            // at delivery.
            if (canceled.get())
                return;
            executor.execute(this);
        }

        @Override
        public void run() {
            if (canceled.get())
                return;
            Response response = executeRequest();
            // Without a callback nothing is delivered, but finishTask is still called. A null
            // response is replaced only on the delivery path.
            if (callback != null) {
                if (response == null) {
                    response = new Response(-1, "Unknown Error".getBytes());
                }
                pillar.dispatcher().deliverResponse(this, response);
            }
            pillar.dispatcher().finishTask(this, response);
        }

        void deliver(Executor executor, final Response response) {
            if (canceled.get())
                return;

            executor.execute(new Runnable() {
                @Override
                public void run() {
                    int code = response.getCode();
                    if (code == 0) {
                        // A ResponseCallback receives the whole Response; any other callback
                        // receives only the result bytes.
                        if (callback instanceof ResponseCallback) {
                            callback.onResponse(code, response);
                        } else {
                            byte[] result = response.getResult();
                            callback.onResponse(code, result);
                        }
                    } else {
                        // The error text comes from ResultCodes for the code, not from the
                        // response bytes.
                        callback.onError(code, ResultCodes.describeResult(code));
                    }
                }
            });
        }
    }
}
