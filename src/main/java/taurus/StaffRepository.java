/*
 * Loads one staff member or a staff list through RxJava, picking a cache or server source from the
 * query's page size. The work is subscribed on the io scheduler, and results reach the
 * SignCallback on the Android main thread. Server successes are written to StaffCache.INSTANCE,
 * while cache reads go through StaffCache2.getInstance(). A server failure travels as a Throwable
 * whose message is "code,message", and the notify methods split that message back into an
 * ApiError.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.dinggov.bundle.contact.model.Staff;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Staff data orchestration.
 *
 * Coordinates the remote API and the local cache.
 */
public class StaffRepository {

    /**
     * The callback can fire more than once: a cache hit first delivers the cached staff and then
     * the server copy. observeOn moves each delivery to the main thread, whichever thread the API
     * callback emitted from.
     */
    public void loadStaff(DetailQuery query, SignCallback<Staff> callback) {
        Observable.just(query).flatMap(detailRequest -> selectStaffSource(detailRequest))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(staff -> notifyStaffSuccess(callback, staff),
                        throwable -> notifyStaffError(callback, throwable));
    }

    // 0: local cache, 1: server, otherwise local cache with server fallback
    private ObservableSource<Staff> selectStaffSource(DetailQuery query) throws Exception {
        int pageSize = query.getPageSize();
        if (pageSize == 0) {
            return fetchStaffLocal(query);
        }
        if (pageSize == 1) {
            return fetchStaffObservable(query);
        }
        // Every page size other than 0 or 1, negatives included, takes this path, where a cache
        // miss leads to a server request instead of an error.
        return fetchStaffWithFallback(query);
    }

    private static void notifyStaffSuccess(SignCallback<Staff> callback, Staff result) throws Exception {
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    /**
     * Uses the message only when splitting it at commas gives exactly two parts. "403,denied"
     * becomes code "403" with message "denied", but "500,a,b" keeps code "-1" with the whole text.
     * A null or empty message, as from a cache miss, gives code "-1" with that same message.
     */
    private static void notifyStaffError(SignCallback<Staff> callback, Throwable throwable) throws Exception {
        if (callback != null) {
            String errorMsg = throwable.getMessage();
            String errorCode = "-1";
            if (!TextUtils.isEmpty(errorMsg)) {
                String[] parts = errorMsg.split(",");
                if (parts.length == 2) {
                    errorCode = parts[0];
                    errorMsg = parts[1];
                }
            }
            callback.onError(new ApiError(errorCode, errorMsg));
        }
    }

    public void loadStaffList(KeywordQuery queryKey, SignCallback<List<Staff>> callback) {
        Observable.just(queryKey).flatMap(queryRequest -> selectStaffListSource(queryRequest))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> notifyStaffListSuccess(callback, list), throwable -> notifyStaffListError(callback, throwable));
    }

    // 0: local cache, 1: server, otherwise local cache with server fallback
    private ObservableSource<List<Staff>> selectStaffListSource(KeywordQuery queryRequest) throws Exception {
        int pageSize = queryRequest.getPageSize();
        if (pageSize == 0) {
            return fetchStaffListLocal(queryRequest);
        }
        if (pageSize == 1) {
            return fetchStaffListObservable(queryRequest);
        }
        return fetchStaffListWithFallback(queryRequest);
    }

    private static void notifyStaffListSuccess(SignCallback<List<Staff>> callback, List<Staff> list) throws Exception {
        if (callback != null) {
            callback.onSuccess(list);
        }
    }

    private static void notifyStaffListError(SignCallback<List<Staff>> callback, Throwable throwable) throws Exception {
        if (callback == null) {
            return;
        }
        if (callback != null) {
            // Same "code,message" split as notifyStaffError: only a two-part message supplies its
            // own code.
            String errorMsg = throwable.getMessage();
            String errorCode = "-1";
            if (!TextUtils.isEmpty(errorMsg)) {
                String[] parts = errorMsg.split(",");
                if (parts.length == 2) {
                    errorCode = parts[0];
                    errorMsg = parts[1];
                }
            }
            callback.onError(new ApiError(errorCode, errorMsg));
        }
    }

    /**
     * Nothing is sent until subscription, and each new subscription sends a new server request.
     */
    private Observable<Staff> fetchStaffObservable(DetailQuery query) {
        return Observable.create((ObservableOnSubscribe<Staff>) emitter -> fetchStaffRemote(query, emitter));
    }

    private void fetchStaffRemote(DetailQuery query, ObservableEmitter<Staff> emitter) throws Exception {
        StaffApi api = TaurusSdk.getService(StaffApi.class);
        api.queryStaffDetailLegacy(query, new SignCallback<Staff>() {
            @Override
            public void onSuccess(Staff result) {
                emitter.onNext(result);
                StaffCache.INSTANCE.syncStaffs(Collections.<Staff> singletonList(result));
            }

            @Override
            public void onError(ApiError error) {
                // Encodes the ApiError as "code,message" so the notify methods can split it back.
                // A comma inside errorMsg makes three parts, and the code then falls back to "-1".
                // tryOnError drops the error quietly if the subscriber has already gone.
                emitter.tryOnError(new Throwable(error.errorCode + "," + error.errorMsg));
            }
        });
    }

    private Observable<Staff> fetchStaffLocal(DetailQuery query) {
        return Observable.create((ObservableOnSubscribe<Staff>) emitter -> loadStaffLocal(query, emitter));
    }

    /**
     * The cache key is the query name plus four query flags, as built by
     * CacheKeyBuilder.buildStaffKey. On a hit, the server request's result or error is forwarded
     * on this same emitter after the cached value. On a miss, the error carries no message.
     */
    private void loadStaffLocal(DetailQuery query, ObservableEmitter<Staff> emitter) throws Exception {
        Staff staff = StaffCache2.getInstance().getStaff(CacheKeyBuilder.buildStaffKey(query));
        if (staff != null) {
            emitter.onNext(staff);
            // exist local cache , try to refresh with server data
            fetchStaffObservable(query).subscribe(emitter::onNext, (Consumer<Throwable>) emitter::tryOnError);
        } else {
            // local cache is gone
            emitter.tryOnError(new Throwable());
        }
    }

    private Observable<Staff> fetchStaffWithFallback(DetailQuery query) {
        return Observable.create((ObservableOnSubscribe<Staff>) emitter -> fetchStaffWithFallback(query, emitter));
    }

    /**
     * Every value from the local path passes through, including the server copy that follows a
     * hit. The error handler runs on a cache miss and also when that server refresh fails, so a
     * failed refresh leads to a second server request.
     */
    private void fetchStaffWithFallback(DetailQuery query, ObservableEmitter<Staff> emitter) throws Exception {
        fetchStaffLocal(query).subscribe(
                staff -> emitStaff(emitter, staff),
                throwable -> fallbackToRemote(query, emitter, throwable)
        );
    }

    private static void emitStaff(ObservableEmitter<Staff> emitter, Staff staff) throws Exception {
        emitter.onNext(staff);
    }

    /**
     * The triggering throwable is ignored; only the outcome of this new request reaches the
     * caller.
     */
    private void fallbackToRemote(DetailQuery query, ObservableEmitter<Staff> emitter, Throwable throwable) throws Exception {
        fetchStaffObservable(query).subscribe(emitter::onNext, (Consumer<Throwable>) emitter::tryOnError);
    }

    private Observable<List<Staff>> fetchStaffListObservable(KeywordQuery query) {
        return Observable.create((ObservableOnSubscribe<List<Staff>>) emitter -> fetchStaffListRemote(query, emitter));
    }

    private void fetchStaffListRemote(KeywordQuery query, ObservableEmitter<List<Staff>> emitter) throws Exception {
        StaffApi api = TaurusSdk.getService(StaffApi.class);
        // As with a single staff member, a success is emitted and then the whole list is synced
        // into StaffCache.INSTANCE, and a failure is encoded as "code,message".
        api.queryStaffListLegacy(query, new SignCallback<List<Staff>>() {
            @Override
            public void onSuccess(List<Staff> result) {
                emitter.onNext(result);
                StaffCache.INSTANCE.syncStaffs(result);
            }

            @Override
            public void onError(ApiError error) {
                emitter.tryOnError(new Throwable(error.errorCode + "," + error.errorMsg));
            }
        });
    }

    private Observable<List<Staff>> fetchStaffListLocal(KeywordQuery query) {
        return Observable.create((ObservableOnSubscribe<List<Staff>>) emitter -> loadStaffListLocal(query, emitter));
    }

    /**
     * With null or empty ids, the cache is never consulted and the result is a miss. A hit emits
     * the cache's list as is and starts no server refresh, unlike loadStaffLocal, so page size 0
     * yields cached data only.
     */
    private static void loadStaffListLocal(KeywordQuery query, ObservableEmitter<List<Staff>> emitter) throws Exception {
        List<Staff> list = null;
        if (!CollectionUtils6.isEmpty(query.getIds())) {
            List<String> keyList = CacheKeyBuilder.buildStaffKeys(query);
            list = StaffCache2.getInstance().getStaffList(keyList);
        }
        if (!CollectionUtils6.isEmpty(list)) {
            emitter.onNext(list);
        } else {
            // local cache miss
            emitter.tryOnError(new Throwable());
        }
    }

    private Observable<List<Staff>> fetchStaffListWithFallback(KeywordQuery query) {
        return Observable.create((ObservableOnSubscribe<List<Staff>>) emitter -> fetchStaffListWithFallback(query, emitter));
    }

    /**
     * A cache hit goes to mergeStaffList to find the ids the cache lacked; a miss asks the server
     * for the whole query.
     */
    private void fetchStaffListWithFallback(KeywordQuery query, ObservableEmitter<List<Staff>> emitter) throws Exception {
        fetchStaffListLocal(query).subscribe(
                list -> mergeStaffList(query, emitter, list),
                throwable -> fallbackStaffListToRemote(query, emitter, throwable)
        );
    }

    /**
     * Ids are matched by String.valueOf(accountId), and each cached staff removes one occurrence.
     * For example, ids [a, b, c] with cached staff for a and c leave notExitIds [b] and existIds
     * [a, c]. A duplicated id such as [a, a] with one cached a still leaves [a] missing.
     */
    private void mergeStaffList(KeywordQuery query, ObservableEmitter<List<Staff>> emitter, List<Staff> list) throws Exception {
        List<String> ids = query.getIds();
        List<String> notExitIds = new ArrayList<>(ids);
        List<String> existIds = new ArrayList<>();
        for (Staff staff : list) {
            notExitIds.remove(String.valueOf(staff.getAccountId()));
            existIds.add(String.valueOf(staff.getAccountId()));
        }

        // When every id is found, the cached list is emitted. Only page size 4096 then adds a
        // server request, whose result goes to empty handlers but whose success still refreshes
        // StaffCache.INSTANCE through fetchStaffListRemote.
        if (CollectionUtils6.isEmpty(notExitIds)) {
            // all local cache hits
            emitter.onNext(list);

            // always start a silent background thread request for Staff List Update
            if (query.getPageSize() == 4096) {
                fetchStaffListObservable(query).subscribe(staffList -> logStaffListResult(staffList), throwable -> logStaffListError(throwable));
            }
        } else {
            // Nothing has been emitted yet on this branch. Page size 16 or 4096 therefore sends
            // the caller one full server list, while other page sizes request only the missing
            // ids.
            if (query.getPageSize() == 16 || query.getPageSize() == 4096) {
                // request whole ids list
                fetchStaffListObservable(query).subscribe(emitter::onNext, (Consumer<Throwable>) emitter::tryOnError);
            } else {
                // get not exist ids staff list
                KeywordQuery missingQuery = new KeywordQuery.QueryBuilder2().copyFrom(query).setIds(notExitIds).build();
                // If this request fails, the whole load fails, even though part of the list came
                // from the cache.
                fetchStaffListObservable(missingQuery).subscribe(remaining -> appendRemainingStaff(list, emitter, query, existIds, remaining), (Consumer<Throwable>) emitter::tryOnError);
            }
        }
    }

    /**
     * Appends into the list object the cache returned and then emits it, so the caller sees cached
     * entries followed by the fetched ones. With page size 4096, the cached ids are also
     * re-requested to refresh the cache, and that result is discarded.
     */
    private void appendRemainingStaff(List<Staff> list, ObservableEmitter<List<Staff>> emitter, KeywordQuery query, List<String> existIds, List<Staff> remaining) throws Exception {
        list.addAll(remaining);
        emitter.onNext(list);

        // always start a silent background thread request for Staff List Update
        if (query.getPageSize() == 4096) {
            KeywordQuery existingQuery = new KeywordQuery.QueryBuilder2().copyFrom(query).setIds(existIds).build();
            fetchStaffListObservable(existingQuery).subscribe(staffList -> logStaffList(staffList), throwable -> logStaffError(throwable));
        }
    }

    private static void logStaffList(List<Staff> staffList) throws Exception {
    }

    private static void logStaffError(Throwable throwable) throws Exception {}

    /**
     * Ignores the cause and asks the server for the full query.
     */
    private void fallbackStaffListToRemote(KeywordQuery query, ObservableEmitter<List<Staff>> emitter, Throwable throwable) throws Exception {
        fetchStaffListObservable(query).subscribe(emitter::onNext, (Consumer<Throwable>) emitter::tryOnError);
    }

    private static void logStaffListResult(List<Staff> staffList) throws Exception {
    }

    private static void logStaffListError(Throwable throwable) throws Exception {
    }
}
