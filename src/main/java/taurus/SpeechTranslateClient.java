/*
 * Client for real-time speech translation that sends three kinds of request to
 * RealTimeSpeechTranslateService: a pre request with business, format and conversation ids,
 * fragments of audio bytes, and a commit. Fragments and the commit both carry a transactionId and
 * a sequence number, and both attach a TimeoutFilter that holds the realTimeTransTag under the
 * "uip" header. Results flow back through the caller's DataCallback2; only the pre reply is
 * converted, into PreResponseInfo.
 */
package taurus;

import com.alibaba.android.dingtalkim.models.idl.CommitRequestModel;
import com.alibaba.android.dingtalkim.models.idl.FragRequestModel;
import com.alibaba.android.dingtalkim.models.idl.PreRequestModel;
import com.alibaba.android.dingtalkim.models.idl.PreResponseModel;
import com.alibaba.android.dingtalkim.models.idl.service.RealTimeSpeechTranslateService;
import com.laiwang.idl.client.ServiceFactory;

public class SpeechTranslateClient {

    private static volatile SpeechTranslateClient INSTANCE;

    private SpeechTranslateClient() {
    }

    public static SpeechTranslateClient getInstance() {
        if (INSTANCE == null) {
            synchronized (SpeechTranslateClient.class) {
                if (INSTANCE == null) {
                    INSTANCE = new SpeechTranslateClient();
                }
            }
        }
        return INSTANCE;
    }

    public void sendPreRequest(String bizId, String bizType, boolean first, int type, String cid,
                               final DataCallback2<PreResponseInfo> callback) {
        PreRequestModel requestModel = new PreRequestModel();
        requestModel.bizId = bizId;
        requestModel.bizType = bizType;
        requestModel.isFirst = first;
        // sampleRate is fixed for every pre request; only the input format varies, taken from
        // type.
        requestModel.sampleRate = 2;
        requestModel.inputFormat = type;
        requestModel.cid = cid;
        ConvertingCallback<PreResponseModel, PreResponseInfo> convertingCallback
                = new ConvertingCallback<PreResponseModel, PreResponseInfo>(callback) {
            @Override
            public PreResponseInfo convertDo(PreResponseModel value) {
                return PreResponseInfo.fromModel(value);
            }
        };
        RealTimeSpeechTranslateService speechTranslateService = ServiceFactory.get(RealTimeSpeechTranslateService.class);
        // The stub is looked up on every call rather than cached in the client.
        speechTranslateService.pre(requestModel, convertingCallback);
    }

    public void sendFragment(String transactionId, String realTimeTransTag, int pointer, byte[] content, DataCallback2<Void> callback) {
        FragRequestModel requestModel = new FragRequestModel();
        requestModel.content = content;
        // pointer is sent as this fragment's sequence; sendCommit sends its finalPosition in the
        // matching lastSequence field.
        requestModel.sequence = pointer;
        requestModel.transactionId = transactionId;
        // The empty braces create an anonymous subclass of ForwardingCallback that wraps callback;
        // the Void reply needs no conversion.
        ForwardingCallback<Void> forwardingCallback = new ForwardingCallback<Void>(callback){};
        TimeoutFilter timeoutFilter = new TimeoutFilter();
        timeoutFilter.addHeader("uip", realTimeTransTag);
        // The filter, holding the tag under "uip", is attached through addBeforeFiler on the
        // wrapping callback; sendCommit repeats the same setup.
        forwardingCallback.addBeforeFiler(timeoutFilter);
        RealTimeSpeechTranslateService speechTranslateService = ServiceFactory.get(RealTimeSpeechTranslateService.class);
        speechTranslateService.frag(requestModel, forwardingCallback);
    }

    public void sendCommit(String transactionId, int finalPosition, String realTimeTransTag, DataCallback2<Void> callback) {
        CommitRequestModel requestModel = new CommitRequestModel();
        requestModel.transactionId = transactionId;
        requestModel.lastSequence = finalPosition;
        ForwardingCallback<Void> forwardingCallback = new ForwardingCallback<Void>(callback){};
        TimeoutFilter timeoutFilter = new TimeoutFilter();
        timeoutFilter.addHeader("uip", realTimeTransTag);
        forwardingCallback.addBeforeFiler(timeoutFilter);
        RealTimeSpeechTranslateService speechTranslateService = ServiceFactory.get(RealTimeSpeechTranslateService.class);
        speechTranslateService.commit(requestModel, forwardingCallback);
    }
}
