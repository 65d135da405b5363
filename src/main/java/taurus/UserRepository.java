package taurus;

import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.taurus.user.interfaze.model.User;
import com.alibaba.taurus.user.interfaze.model.UserVisibleModel;

import java.util.List;

/**
 * User data orchestration for repository access.
 */
public interface UserRepository {
    User getUser();

    String getKeyForChar(char userChar);

    List<User> getUsers(List<String> userIds);

    /**
     * queryUsers and queryVisibleUsers return a ServiceResult directly. queryUserList and
     * queryVisibleUserList take the same StaffQuery but report through callbacks.
     */
    ServiceResult<List<User>> queryUsers(StaffQuery query);

    void updateStaff(Staff staff);

    void checkUsers(String tag,List<String> ids,SignCallback<List<Boolean>> callback);

    void checkUserList(List<String> ids,SignCallback<List<Boolean>> callback);

    void queryUserList(StaffQuery query,SignCallback<List<User>> callback);

    ServiceResult<List<UserVisibleModel>> queryVisibleUsers(StaffQuery query);

    void checkPermissions(List<String> ids,SignCallback<List<UserPermissionResult>> callback);

    void queryVisibleUserList(StaffQuery query, SignCallback<List<UserVisibleModel>> callback);

    boolean hasUser(String userId);
}
