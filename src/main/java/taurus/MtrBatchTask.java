/*
 * Runs traceroute on a list of hosts one at a time through a handler. start queues a message 100
 * ms later, and each message takes the next host from the iterator. Each traceroute outcome,
 * success or failure, queues the next message after another 100 ms. Successful results build up in
 * host order, failed hosts are left out, and once the iterator is exhausted the callback gets the
 * whole list.
 */
package taurus;

import android.os.Handler;
import android.os.Message;

import com.alibaba.taurus.networkdiagnostic.model.MtrResultInfo;
import com.alibaba.taurus.networkdiagnostic.service.DiagnosisService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MtrBatchTask {
    List<NetworkTaskConfig> hosts;
    Iterator<NetworkTaskConfig> iterator;
    DiagnosisService service;
    /**
     * Built without an explicit Looper, so it binds to the creating thread's looper; the
     * constructor must run on a thread that has one.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(msg.what == 111) {
                if (iterator.hasNext()) {
                    NetworkTaskConfig host = iterator.next();
                    runMtr(host);
                }
                else {
                    callback.onSuccess(results);
                }
            }
            return false;
        }
    });

    SignCallback<List<MtrResultInfo>> callback;
    List<MtrResultInfo> results = new ArrayList<>();

    public MtrBatchTask(List<NetworkTaskConfig> hosts) {
        this.hosts = hosts;
        iterator = hosts.iterator();
        service = TaurusSdk.getService(DiagnosisService.class);
    }

    /**
     * With an empty host list, the first message goes straight to onSuccess with an empty list.
     */
    public void start(SignCallback<List<MtrResultInfo>> callback) {
        this.callback = callback;
        Message msg = this.handler.obtainMessage(111);
        this.handler.sendMessageDelayed(msg, 100);
    }

    void runMtr(NetworkTaskConfig host) {
        service.traceRoute(host, new SignCallback<MtrResultInfo>() {
            @Override
            public void onSuccess(MtrResultInfo singleMtrResult) {
                results.add(singleMtrResult);
                Message msg = handler.obtainMessage(111);
                handler.sendMessageDelayed(msg, 100);
            }

            @Override
            public void onError(ApiError apiError) {
                Message msg = handler.obtainMessage(111);
                handler.sendMessageDelayed(msg, 100);

            }
        });
    }
}
