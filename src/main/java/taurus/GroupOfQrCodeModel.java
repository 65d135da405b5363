/*
 * Wraps the group service's two QR-code requests for one group into RxJava Observables. Each
 * subscription starts a fresh request through the SignCallback API. Success emits the code once
 * and completes; an error becomes a Throwable whose message joins the error code and message with
 * "#". Neither path emits once the subscriber has disposed.
 */
package taurus;

import com.alibaba.taurus.im.base.IMGroupService;
import com.alibaba.taurus.im.base.model.group.GroupQrCode;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class GroupOfQrCodeModel {

    private IMGroupService groupService;
    private String groupId;

    public GroupOfQrCodeModel(String groupId) {
        // The service is looked up once per model and reused by every subscription.
        groupService = TaurusSdk.getService(IMGroupService.class);
        this.groupId = groupId;
    }

    /**
     * 获取群组二维码
     *
     * @return GroupQrCode
     */
    public Observable<GroupQrCode> createQrCodeObservable() {
        // Cold: nothing is requested until subscribe, and each subscriber triggers its own
        // request.
        return Observable.create(new ObservableOnSubscribe<GroupQrCode>() {
            @Override
            public void subscribe(ObservableEmitter<GroupQrCode> emitter) throws Exception {
                requestGroupQrCode(emitter);
            }

        });
    }

    private void requestGroupQrCode(final ObservableEmitter<GroupQrCode> emitter) throws Exception {
        groupService.getGroupQrCode(groupId, new SignCallback<GroupQrCode>() {
            @Override
            public void onSuccess(GroupQrCode result) {
                handleSuccess(result);
            }

            @Override
            public void onError(ApiError error) {
                handleError(error);
            }

            public void handleError(ApiError error) {
                TaurusLogger.error("_IM_GD_", "GroupOfQrCodeModel", error.errorMsg);
                if (!emitter.isDisposed()) {
                    // tryOnError keeps an error that arrives after the downstream has terminated
                    // away from RxJavaPlugins' global handler. Code "E1" with message "busy"
                    // becomes "E1#busy".
                    emitter.tryOnError(new Throwable(error.getErrorCode() +
                            "#" + error.getErrorMsg()));
                }
            }

            public void handleSuccess(GroupQrCode result) {
                TaurusLogger.debug("_IM_GD_", "GroupOfQrCodeModel", "getGeneratePersonalQrcode onSuccess" + result.getValue());
                if (!emitter.isDisposed()) {
                    // onNext and onComplete come as a pair, so a subscriber gets exactly one item
                    // per request.
                    emitter.onNext(result);
                    emitter.onComplete();
                }
            }
        });
    }

    /**
     * 获取群组二维码(key)
     *
     * @return GroupQrCode
     */
    public Observable<GroupQrCode> createKeyedQrCodeObservable(final String key) {
        return Observable.create(new ObservableOnSubscribe<GroupQrCode>() {
            @Override
            public void subscribe(ObservableEmitter<GroupQrCode> emitter) throws Exception {
                requestKeyedQrCode(key, emitter);
            }

        });
    }

    private void requestKeyedQrCode(final String key, final ObservableEmitter<GroupQrCode> emitter) throws Exception {
        // Same flow as requestGroupQrCode, with key passed to fetchGroupQrCode next to the group
        // id.
        groupService.fetchGroupQrCode(groupId, key, new SignCallback<GroupQrCode>() {
            @Override
            public void onSuccess(GroupQrCode result) {
                handleSuccess(result);
            }

            @Override
            public void onError(ApiError error) {
                handleError(error);
            }

            public void handleError(ApiError error) {
                TaurusLogger.error("_IM_GD_", "GroupOfQrCodeModel", error.errorMsg);
                if (!emitter.isDisposed()) {
                    emitter.tryOnError(new Throwable(error.getErrorCode() +
                            "#" + error.getErrorMsg()));
                }
            }

            public void handleSuccess(GroupQrCode result) {
                TaurusLogger.debug("_IM_GD_", "GroupOfQrCodeModel", "getGeneratePersonalQrcode onSuccess" + result);
                if (!emitter.isDisposed()) {
                    emitter.onNext(result);
                    emitter.onComplete();
                }
            }
        });
    }

}
