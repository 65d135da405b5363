/*
 * Callback-based scene group operations: opening a scene group, handling unclaimed accounts,
 * looking up group types and orgs for user ids, and adding members. Each result or error arrives
 * through a DataCallback2.
 */
package taurus;

import com.alibaba.android.dingtalkim.base.model.SceneGroupOpenCreateObject;
import com.alibaba.android.dingtalkim.models.ProcessUnclaimedAccountReqObject;
import com.alibaba.android.dingtalkim.models.ProcessUnclaimedAccountRspObject;

import java.util.List;

public interface SceneGroupService {
    void openSceneGroup(SceneGroupOpenCreateObject param, DataCallback2<String> callback);
    void processUnclaimedAccount(ProcessUnclaimedAccountReqObject param, DataCallback2<ProcessUnclaimedAccountRspObject> callback);
    void getGroupTypesAndOrgs(List<Long> uids, DataCallback2<GroupTypesAndOrgsObject> callback);
    void addMembers(AddMemberInfo param, DataCallback2<Void> callback);
}
