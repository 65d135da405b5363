/*
 * Most user operations are default aliases that each forward to one abstract method. getUsers,
 * queryVisibleUsers and the forwarding targets are what an implementation provides.
 */
package taurus;

import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.taurus.user.interfaze.model.User;
import com.alibaba.taurus.user.interfaze.model.UserVisibleModel;

import java.util.List;

/**
 * User data orchestration for repository access.
 */
public interface UserRepository {
    default User getUser() {
        return getCurrentUser();
    }

    default String getKeyForChar(char userChar) {
        return toPinyin(userChar);
    }

    List<User> getUsers(List<String> userIds);

    /**
     * There are two queryUsers overloads. This synchronous one returns a ServiceResult from query,
     * while the callback overload forwards to queryUsersAsync exactly as queryUserList does.
     */
    default ServiceResult<List<User>> queryUsers(StaffQuery query) {
        return query(query);
    }

    default void updateStaff(Staff staff) {
        updateOrgCodes(staff);
    }

    /**
     * tag arrives as the id parameter and ids as codes.
     */
    default void checkUsers(String tag,List<String> ids,SignCallback<List<Boolean>> callback) {
        checkOperations(tag, ids, callback);
    }

    /**
     * checkUserList answers with Booleans through getConfig, while checkPermissions answers with
     * UserPermissionResult objects through getFullConfig.
     */
    default void checkUserList(List<String> ids,SignCallback<List<Boolean>> callback) {
        getConfig(ids, callback);
    }

    default void queryUserList(StaffQuery query,SignCallback<List<User>> callback) {
        queryUsersAsync(query, callback);
    }

    default void queryUsers(StaffQuery query, SignCallback<List<User>> callback) {
        queryUsersAsync(query, callback);
    }

    ServiceResult<List<UserVisibleModel>> queryVisibleUsers(StaffQuery query);

    default void checkPermissions(List<String> ids,SignCallback<List<UserPermissionResult>> callback) {
        getFullConfig(ids, callback);
    }

    default void queryVisibleUserList(StaffQuery query, SignCallback<List<UserVisibleModel>> callback) {
        queryVisibleUsersAsync(query, callback);
    }

    /**
     * The user id is passed to isMyOrg, whose parameter is named orgCode.
     */
    default boolean hasUser(String userId) {
        return isMyOrg(userId);
    }

    User getCurrentUser();

    String toPinyin(char c);

    ServiceResult<List<User>> query(StaffQuery staffQuery);

    void updateOrgCodes(Staff staff);

    void checkOperations(String id, List<String> codes, SignCallback<List<Boolean>> callback);

    void getConfig(List<String> codes, SignCallback<List<Boolean>> callback);

    void queryUsersAsync(StaffQuery staffQuery, SignCallback<List<User>> callback);

    void getFullConfig(List<String> codes, SignCallback<List<UserPermissionResult>> callback);

    void queryVisibleUsersAsync(StaffQuery staffQuery, SignCallback<List<UserVisibleModel>> callback);

    boolean isMyOrg(String orgCode);
}
