/*
 * Reads entries from a user profile's extensionMap: the setting and avatar schemes, the robot
 * profile URL, and whether an official account is present. A null profile or null map gives null,
 * or false for hasOfficialAccount.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;

import java.util.Map;

public class UserProfileUtils {
    public static String getSettingScheme(UserProfileObject profile) {
        Map<String, String> extMap;
        if (profile == null || (extMap = profile.extensionMap) == null) {
            return null;
        }
        // Also null when the key is absent from the map.
        return extMap.get("setting_scheme");
    }

    public static boolean hasOfficialAccount(UserProfileObject profile) {
        Map<String, String> extMap;
        if (profile == null || (extMap = profile.extensionMap) == null) {
            return false;
        }
        String officialAccount = extMap.get("officialAccount");
        // An entry that is present but empty counts as no official account.
        return !TextUtils.isEmpty(officialAccount);
    }

    public static String getAvatarScheme(UserProfileObject profile) {
        Map<String, String> extMap;
        if (profile == null || (extMap = profile.extensionMap) == null) {
            return null;
        }
        return extMap.get("avatar_scheme");
    }

    /** The robot's own profile page, kept in the extension map under "robot_profile_url". */
    public static String getRobotProfileUrl(UserProfileObject profile) {
        Map<String, String> extMap;
        if (profile == null || (extMap = profile.extensionMap) == null) {
            return null;
        }
        return extMap.get("robot_profile_url");
    }
}
