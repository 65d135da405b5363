/*
 * Callback that adjusts a UserProfileObject in place and returns nothing.
 */
package taurus;

import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;

public interface ProfileLocalizationConverter {
    void convert(UserProfileObject profile);
}
