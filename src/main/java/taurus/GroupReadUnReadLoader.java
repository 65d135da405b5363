/*
 * Turns an announcement's read and unread member ids into two lists of users, delivered as one
 * ReadUnReadResult. Nothing runs until the Observable is subscribed, and each subscription starts
 * a fresh request. The group service is asked for the ids first, then loadUsers fetches all those
 * users in one contacts call and splits them back into read and unread. Any failure along the way
 * ends the stream with an error.
 */
package taurus;

import com.alibaba.taurus.im.base.IMGroupService;
import com.alibaba.taurus.im.base.model.group.GroupMemberReadInfo;
import com.alibaba.taurus.user.interfaze.model.User;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

/**
 * Loads which group members have read an announcement and which have not: the member ids from
 * the group service, the users from contacts.
 */
public class GroupReadUnReadLoader {

    public Observable<ReadUnReadResult> loadReadUnreadList(final String conversationId, final String groupAnnouncementId) {
        return Observable.create(new ObservableOnSubscribe<ReadUnReadResult>() {
            @Override
            public void subscribe(final ObservableEmitter<ReadUnReadResult> emitter) {
                // The service is looked up at subscription time, so when it is absent the stream
                // fails at once and no request is sent.
                IMGroupService groupService = TaurusSdk.getService(IMGroupService.class);
                if (groupService == null) {
                    emitter.onError(new IllegalStateException("no group service"));
                    return;
                }
                groupService.getGroupMemberReadInfo(conversationId, groupAnnouncementId, new SignCallback<GroupMemberReadInfo>() {
                    @Override
                    public void onSuccess(GroupMemberReadInfo info) {
                        loadUsers(info, emitter);
                    }

                    @Override
                    public void onError(ApiError error) {
                        // A null error still fails the stream, with a fixed message in place of
                        // the server's text.
                        emitter.onError(new IllegalStateException(error == null ? "memberReadInfo failed" : error.errorMsg));
                    }
                });
            }
        });
    }

    private static void loadUsers(GroupMemberReadInfo info, final ObservableEmitter<ReadUnReadResult> emitter) {
        // A null info or a null id list counts as empty, so the contacts load still runs, with
        // whatever ids remain.
        final List<String> readIds = info == null || info.readUserIds == null ? new ArrayList<String>() : info.readUserIds;
        final List<String> unreadIds = info == null || info.unreadUserIds == null ? new ArrayList<String>() : info.unreadUserIds;
        // Read ids come first, then unread ids, in a single request; ids found in both lists are
        // not removed.
        List<String> allIds = new ArrayList<>(readIds);
        allIds.addAll(unreadIds);
        ContactUtils.loadUsers(allIds).subscribe(new Consumer<List<User>>() {
            @Override
            public void accept(List<User> users) {
                List<User> read = new ArrayList<>();
                List<User> unread = new ArrayList<>();
                // Read is checked before unread, so an id in both lists lands only in read, and a
                // returned user whose accountId is in neither list is dropped. E.g. read [a] and
                // unread [a, b] give read {a} and unread {b}.
                for (User user : users) {
                    if (readIds.contains(user.accountId)) {
                        read.add(user);
                    } else if (unreadIds.contains(user.accountId)) {
                        unread.add(user);
                    }
                }
                // Exactly one result is emitted before completion, so subscribers get a single
                // value.
                emitter.onNext(ReadUnReadResult.fromUsers(read, unread));
                emitter.onComplete();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                // A failed contacts load ends the stream with that same throwable.
                emitter.onError(throwable);
            }
        });
    }
}
