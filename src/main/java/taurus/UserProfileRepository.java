/*
 * User profile access in which each default method forwards its arguments, in order, to one
 * abstract method. Implementers therefore supply only the abstract methods, and getCurrentUser has
 * no alias.
 */
package taurus;

import com.alibaba.taurus.user.interfaze.bean.OptionValues;
import com.alibaba.taurus.user.interfaze.bean.ProfileUserData;
import com.alibaba.taurus.user.interfaze.bean.UserBean;

import java.util.List;

public interface UserProfileRepository {
    UserBean getCurrentUser();

    /**
     * Synchronous: returns a SignResponse for the given query, unlike loadProfile, which takes no
     * query and answers through a callback.
     */
    default SignResponse<ProfileUserData> queryProfile(UserQuery query) {
        return fetchUserProfile(query);
    }

    /**
     * flag arrives as persistent.
     */
    default void updateUser(UserBean user,boolean flag) {
        saveUserBean(user, flag);
    }

    /**
     * Positional forwarding: field arrives as organizationCode, originalValue as code and
     * extensions as propertyValue.
     */
    default void updateField(String field,String originalValue,List<String> extensions,SignCallback<Boolean> callback) {
        updatePropertyValue(field, originalValue, extensions, callback);
    }

    default void queryOptionValues(String name,SignCallback<List<OptionValues>> callback) {
        queryOptionsByPropertyCode(name, callback);
    }

    default void loadProfile(SignCallback<ProfileUserData> callback) {
        fetchMyProfile(callback);
    }

    default void queryUsers(StaffQuery query,SignCallback<List<UserBean>> callback) {
        loadUserBeans(query, callback);
    }

    default void queryUser(UserQuery query,SignCallback<UserBean> callback) {
        loadUserBean(query, callback);
    }

    default UserBean getUser(UserQuery query) {
        return getUserBean(query);
    }

    SignResponse<ProfileUserData> fetchUserProfile(UserQuery query);

    void fetchMyProfile(SignCallback<ProfileUserData> callback);

    UserBean getUserBean(UserQuery query);

    void loadUserBeans(StaffQuery query, SignCallback<List<UserBean>> callback);

    void loadUserBean(UserQuery query, SignCallback<UserBean> callback);

    void saveUserBean(UserBean user, boolean persistent);

    void updatePropertyValue(String organizationCode, String code, List<String> propertyValue, SignCallback<Boolean> callback);

    void queryOptionsByPropertyCode(String propertyCode, SignCallback<List<OptionValues>> callback);
}
