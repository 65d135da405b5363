/*
 * Looks up a user's security entry by uid and saves entries back.
 */
package taurus;

import com.alibaba.android.dingtalk.navigator.pwd.UserSecurityEntry;

public interface UserSecurityDao {
    UserSecurityEntry queryByUid(long uid);

    int save(UserSecurityEntry userSecurityEntry);
}
