/*
 * Turns the UserProfileRepository's callback query into a one-shot RxJava Observable. Each
 * subscription looks up the service, queries the given uids as strings, and then emits the result
 * list once or an error.
 */
package taurus;

import com.alibaba.taurus.user.interfaze.bean.UserBean;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

/**
 * Users by uid, through the UserProfileRepository service, as an Observable.
 */
public final class UserBeanFetcher {

    private UserBeanFetcher() {
    }

    /**
     * Emits the users found for the uids once, then completes; fails with the service's error, or
     * when no UserProfileRepository is registered.
     */
    public static Observable<List<UserBean>> fetchUserBeans(final List<Long> uids) {
        // Observable.create is lazy, so the service lookup and the query run again on every
        // subscribe.
        return Observable.create(emitter -> {
            UserProfileRepository repository = TaurusSdk.getService(UserProfileRepository.class);
            if (repository == null) {
                emitter.tryOnError(new IllegalStateException("no UserProfileRepository"));
                return;
            }
            List<String> ids = new ArrayList<>();
            // A null uid list runs the query with an empty id list.
            if (uids != null) {
                for (Long uid : uids) {
                    ids.add(String.valueOf(uid));
                }
            }
            repository.queryUsers(new StaffQuery.StaffQueryBuilder().ids(ids).build(), new SignCallback<List<UserBean>>() {
                @Override
                public void onSuccess(List<UserBean> users) {
                    if (emitter.isDisposed()) {
                        return;
                    }
                    // A null answer is emitted as an empty list, because RxJava 2 does not allow
                    // null in onNext.
                    emitter.onNext(users == null ? new ArrayList<UserBean>(0) : users);
                    emitter.onComplete();
                }

                @Override
                public void onError(ApiError error) {
                    // A null ApiError yields a Throwable with a null message.
                    emitter.tryOnError(new Throwable(error == null ? null : error.errorMsg));
                }
            });
        });
    }
}
