/*
 * Loads the members of a conversation through the IM conversation service and turns them into
 * visible-user models for a SignCallback. The member callback collects each member's user openId
 * and then fetches visible users, either remotely or by ids. The fetch runs on the io scheduler
 * and delivers on the main thread. Each fetch subscription is kept in a CompositeDisposable that
 * release() disposes. A failure from the IM service reaches callback.onError, but a failed user
 * fetch is reported as a successful empty list.
 */
package taurus;

import com.alibaba.taurus.user.interfaze.model.UserVisibleModel;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Member;

import java.util.ArrayList;
import java.util.List;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class ConversationMemberLoader {

    /**
     * Holds every fetch subscription so that release() can cancel those still running; the
     * composite is shared by all loadMembers calls on this instance.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    public void loadMembers(String conversationId, boolean isRemote, final SignCallback<List<UserVisibleModel>> callback) {
        // With a null callback there is nowhere to deliver results, so no members are requested at
        // all.
        if (callback != null) {
            IMEngine.getIMService(ConversationService.class).listMembers(new Callback<List<Member>>() {
                @Override
                public void onProgress(List<Member> data, int progress) {

                }

                @Override
                public void onSuccess(List<Member> data) {
                    handleMembers(data);
                }

                private void handleMembers(List<Member> data) {
                    // A null or empty member list answers at once with an empty list and starts no
                    // user fetch.
                    if (CollectionUtils.isEmpty(data)) {
                        callback.onSuccess(new ArrayList<>(0));
                    } else {
                        List<Long> openIdList = new ArrayList<>();
                        for (Member temp : data) {
                            // Members without a user are skipped, so openIdList can be shorter
                            // than data, or even empty, and the fetch still runs with it.
                            if (temp != null && temp.user() != null) {
                                openIdList.add(temp.user().openId());
                            }
                        }
                        Disposable disposable;
                        if (isRemote) {
                            // The work runs on the io scheduler and results come back on the main
                            // thread, so the callback may touch views directly.
                            disposable = ContactSelectUtils.fetchVisibleUsersRemote(openIdList).subscribeOn(SchedulerProvider.io()).observeOn(MainScheduler.mainThread())
                                    .subscribe(callback::onSuccess, e -> emptyOnRemoteError(callback, e));
                        } else {
                            disposable = ContactSelectUtils.fetchVisibleUsersByIds(openIdList).subscribeOn(SchedulerProvider.io()).observeOn(MainScheduler.mainThread())
                                    .subscribe(callback::onSuccess, e -> emptyOnLocalError(callback, e));
                        }
                        disposables.add(disposable);
                    }
                }

                // The throwable is dropped, and the caller receives an empty list through
                // onSuccess instead of an error; the local-fetch handler below does the same.
                private void emptyOnRemoteError(SignCallback<List<UserVisibleModel>> callback, Throwable throwable) throws Exception {
                    callback.onSuccess(new ArrayList<>());
                }

                private void emptyOnLocalError(SignCallback<List<UserVisibleModel>> callback, Throwable throwable) throws Exception {
                    callback.onSuccess(new ArrayList<>());
                }

                @Override
                public void onException(String code, String msg) {
                    // Only failures of the member listing itself are surfaced as errors, wrapped
                    // in ApiError with the service's code and message.
                    callback.onError(new ApiError(code, msg));
                }
            }, conversationId, 0, Integer.MAX_VALUE);
        }
    }

    public void release() {
        // After dispose, an RxJava CompositeDisposable disposes anything added to it at once, so
        // fetches started by a later loadMembers on this instance are cancelled immediately.
        disposables.dispose();
    }

}
