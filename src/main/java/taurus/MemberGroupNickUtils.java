/*
 * Collects the group nickname objects carried by a list of members.
 */
package taurus;

import com.alibaba.wukong.im.GroupNickObject;
import com.alibaba.wukong.im.Member;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取MemberList中的GroupNick列表
 */
public class MemberGroupNickUtils {
    //Member列表中提取群昵称
    public static List<GroupNickObject> extractGroupNicks(List<Member> memberList) {
        // Always returns a new list, empty for a null or empty input. Members whose groupNick is
        // null are skipped, so the result keeps member order but can be shorter than the input.
        List<GroupNickObject> groupNickObjects = new ArrayList<>();
        if (memberList != null && memberList.size() > 0) {
            for (Member info : memberList) {
                GroupNickObject groupNickObject = info.groupNick();
                if (groupNickObject != null) {
                    groupNickObjects.add(groupNickObject);
                }
            }
        }

        return groupNickObjects;
    }
}
