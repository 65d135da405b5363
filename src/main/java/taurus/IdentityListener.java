/*
 * Receives identity changes: the selected uid, an updated identity list, and the current identity
 * name.
 */
package taurus;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;

import java.util.List;

/**
 * 切换身份变化的监听器
 */
public interface IdentityListener {
    void onUidSelected(long uid);

    void onIdentitiesUpdated(List<UserIdentityObject> identities);

    String getSelectedIdentityName();
}
