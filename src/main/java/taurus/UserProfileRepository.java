package taurus;

import com.alibaba.taurus.user.interfaze.bean.OptionValues;
import com.alibaba.taurus.user.interfaze.bean.ProfileUserData;
import com.alibaba.taurus.user.interfaze.bean.UserBean;

import java.util.List;

public interface UserProfileRepository {
    UserBean getCurrentUser();

    /**
     * queryProfile and getUser return directly; the other lookups deliver results through
     * callbacks.
     */
    SignResponse<ProfileUserData> queryProfile(UserQuery query);

    void updateUser(UserBean user,boolean flag);

    void updateField(String field,String originalValue,List<String> extensions,SignCallback<Boolean> callback);

    void queryOptionValues(String name,SignCallback<List<OptionValues>> callback);

    void loadProfile(SignCallback<ProfileUserData> callback);

    /**
     * Takes a StaffQuery, so pageSize is 4096 unless the builder set it.
     */
    void queryUsers(StaffQuery query,SignCallback<List<UserBean>> callback);

    void queryUser(UserQuery query,SignCallback<UserBean> callback);

    UserBean getUser(UserQuery query);
}
