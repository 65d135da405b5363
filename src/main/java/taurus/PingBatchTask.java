/*
 * Pings a list of endpoints one at a time on the looper of ThreadUtils.thread. start queues a
 * message 100 ms later, and each message pings the next endpoint. Each outcome, success or
 * failure, queues the next message after 100 ms. Successful results build up in order, failed
 * endpoints are left out, and the callback gets the full list once the iterator is exhausted.
 */
package taurus;

import android.os.Handler;
import android.os.Message;

import com.alibaba.taurus.networkdiagnostic.model.PingResultInfo;
import com.alibaba.taurus.networkdiagnostic.service.DiagnosisService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PingBatchTask {
    List<HostEndpoint> pings;
    Iterator<HostEndpoint> iterator;
    DiagnosisService service;
    /**
     * Every ping request and the final callback run on this looper's thread, not on the caller's
     * thread.
     */
    Handler handler = new Handler(ThreadUtils.thread.getLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(msg.what == 111) {
                if (iterator.hasNext()) {
                    HostEndpoint ping = iterator.next();
                    pingOne(ping);
                }
                else {
                    callback.onSuccess(results);
                }
            }
            return false;
        }
    });

    SignCallback<List<PingResultInfo>> callback;
    List<PingResultInfo> results = new ArrayList<>();

    public PingBatchTask(List<HostEndpoint> pings) {
        this.pings = pings;
        iterator = pings.iterator();
        service = TaurusSdk.getService(DiagnosisService.class);
    }

    /**
     * With an empty list, the callback gets an empty list after the first 100 ms delay.
     */
    public void start(SignCallback<List<PingResultInfo>> callback) {
        TaurusLogger.error("taurus_diagnosis", "DetectManager", "startMultiPing");
        this.callback = callback;
        Message msg = this.handler.obtainMessage(111);
        this.handler.sendMessageDelayed(msg, 100);
    }

    void pingOne(HostEndpoint host) {
        service.ping(host, new SignCallback<PingResultInfo>() {
            @Override
            public void onSuccess(PingResultInfo singleMtrResult) {
                results.add(singleMtrResult);
                // The next host is queued once this one succeeds or fails.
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
