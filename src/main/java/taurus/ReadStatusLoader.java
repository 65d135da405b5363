/*
 * Wraps the ding service's callback-based ackDing call in an RxJava Observable. The Observable
 * emits one ReadUnReadResult and completes, or fails with an IllegalStateException.
 */
package taurus;

import com.alibaba.taurus.im.base.DingService;
import com.alibaba.taurus.im.ding.components.crateding.model.DingReadInfoModel;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Loads who has read a ding and who has not, from the ding service.
 */
public class ReadStatusLoader {

    /** Emits the split receivers of the ding once, or the service's error. */
    public Observable<ReadUnReadResult> loadReadStatus(final String dingId, final String cid) {
        // Observable.create is cold: nothing is requested until subscription, and each subscriber
        // triggers its own ackDing call.
        return Observable.create(new ObservableOnSubscribe<ReadUnReadResult>() {
            @Override
            public void subscribe(final ObservableEmitter<ReadUnReadResult> emitter) {
                DingService dingService = TaurusSdk.getService(DingService.class);
                // Without a registered ding service, the stream fails at once instead of never
                // emitting.
                if (dingService == null) {
                    emitter.onError(new IllegalStateException("no ding service"));
                    return;
                }
                dingService.ackDing(dingId, new SignCallback<DingReadInfoModel>() {
                    @Override
                    public void onSuccess(DingReadInfoModel model) {
                        // A null model still yields an empty result, so on success subscribers get
                        // one item before completion.
                        emitter.onNext(model == null ? new ReadUnReadResult()
                                : ReadUnReadResult.fromUsers(model.readList, model.unreadList));
                        emitter.onComplete();
                    }

                    @Override
                    public void onError(ApiError error) {
                        // The error message falls back to a fixed text when no ApiError is given.
                        emitter.onError(new IllegalStateException(error == null ? "ackDing failed" : error.errorMsg));
                    }
                });
            }
        });
    }
}
