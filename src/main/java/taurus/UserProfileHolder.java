/*
 * Plain mutable holder that groups a profile object with an int status and a boolean flag.
 */
package taurus;

import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;

public class UserProfileHolder {
    public int status;
    public boolean flagged;
    public UserProfileObject profile;
}
