/*
 * Declares the name-display service, registered as module_userName and fetched through
 * ServiceLocator. The synchronous lookups return null. The asynchronous variants, whether for one
 * uid or a list, answer a non-null callback only with onException and empty strings, so no
 * PatchEntry is ever produced here. Nothing is cached, so getNameToShowFromCache still gives null
 * after getNameToShow has been called.
 */
package com.alibaba.android.dingtalk.userbase;

import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.utils.DingtalkBaseConsts;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.wukong.Callback;

import java.util.List;

import taurus.PatchEntry;
import taurus.ServiceImpl;
import taurus.ServiceLocator;

@RegisterPlugin("module_userName")
public class NameInterface extends ServiceImpl{
    public static NameInterface getInterfaceImpl() {
        return ServiceLocator.getInstance().getService(NameInterface.class);
    }

    public NameInterface() {}

    public NameInterface(boolean flag) {
        super(flag);
    }

    public PatchEntry getNameToShowFromCache(final String type, final long orgId, final long uid, final DingtalkBaseConsts.NAME_SCHEME nameScheme){
        return null;
    }

    public void getNameToShow(final String type, final long orgId, final long uid, final DingtalkBaseConsts.NAME_SCHEME nameScheme, final Callback<PatchEntry> callback){
        if(callback != null){
            callback.onException("", "");
        }
    }

    @Deprecated
    public void getNameToShowAsync(final String type, final long orgId, final long uid, final DingtalkBaseConsts.NAME_SCHEME nameScheme, final Callback<PatchEntry> callback){
        if (callback != null){
            callback.onException("", "");
        }
    }

    /**
     * The batch form takes a uid list and a list-typed callback. An empty or null list gets the
     * same failure as any other input, because uids is never read.
     */
    public void getNameToShow(final String type, final long orgId, final List<Long> uids, final DingtalkBaseConsts.NAME_SCHEME nameScheme, final Callback<List<PatchEntry>> callback){
        if(callback != null){
            callback.onException("", "");
        }
    }

    /**
     * Takes currentUid instead of orgId, plus preloaded userProfiles. Both are ignored, and the
     * callback still only gets onException.
     */
    public void getNameToShow(final String type, long currentUid, final List<Long> uids, final List<UserProfileObject> userProfiles, final DingtalkBaseConsts.NAME_SCHEME nameScheme, final Callback<List<PatchEntry>> callback){
        if(callback != null){
            callback.onException("", "");
        }
    }

    /**
     * Returns null whatever the inputs, so callers must handle a null name even when realName is
     * non-empty.
     */
    public String getDisplayName(String realName, String orgNickName, String orgName, String mobile) {
        return null;
    }
}
