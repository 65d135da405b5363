/*
 * Fetches user profiles for a list of uids in one ContactInterface request and hands them to the
 * caller's callback as a LongSparseArray keyed by uid. Failures and progress are forwarded to the
 * same callback, with progress passed on without its data.
 */
package taurus;

import android.support.v4.util.LongSparseArray;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class UserProfileLoader {

    public static void loadUserProfiles(List<Long> memberIds, boolean passReadTime, boolean isLocalFirst, final DataCallback2<LongSparseArray<UserProfileObject>> finalCallback) {
        // Without a callback there is nobody to report to, so no request is made.
        if (finalCallback == null) {
            return;
        }

        if (memberIds != null && !memberIds.isEmpty()) {
            List<Long> uids = new ArrayList<>();
            if (passReadTime) {
                // When passReadTime is set, duplicate uids are dropped through a HashSet, which
                // also loses the list's order; otherwise the caller's own list is passed on as it
                // is.
                uids.addAll(new HashSet<>(memberIds));
            } else {
                uids = memberIds;
            }

            ContactInterface.getInterfaceImpl().getUserProfileListByOnce(uids, isLocalFirst, new DataCallback2<List<UserProfileObject>>() {
                @Override
                public void onDataReceived(List<UserProfileObject> objs) {
                    dispatchProfiles(objs);
                }

                public void dispatchProfiles(List<UserProfileObject> objs) {
                    if (objs != null && !objs.isEmpty()) {
                        LongSparseArray<UserProfileObject> result = new LongSparseArray<>();
                        Iterator iterator = objs.iterator();

                        while (iterator.hasNext()) {
                            UserProfileObject profile = (UserProfileObject) iterator.next();
                            if (profile != null) {
                                result.append(profile.uid, profile);
                            }
                        }

                        finalCallback.onDataReceived(result);
                    } else {
                        // A null or empty result list reaches the caller as null, not as an empty
                        // array.
                        finalCallback.onDataReceived((LongSparseArray<UserProfileObject>) null);
                    }
                }

                @Override
                public void onException(String code, String msg) {
                    finalCallback.onException(code, msg);
                }

                @Override
                public void onProgress(List<UserProfileObject> data, int progress) {
                    finalCallback.onProgress(null, progress);
                }
            });
        } else {
            // A null or empty uid list also yields null at once, on the calling thread.
            finalCallback.onDataReceived(null);
        }
    }

}
