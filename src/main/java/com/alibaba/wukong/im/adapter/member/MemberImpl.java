/*
 * Holds a group member's user, role, robot flag, group nickname and custom role ids in public
 * fields that adapters set directly; each getter returns its field as is. The role starts as
 * ORDINARY, the robot flag as false, and the other fields stay null until set.
 */
package com.alibaba.wukong.im.adapter.member;

import com.alibaba.wukong.im.GroupNickObject;
import com.alibaba.wukong.im.Member;
import com.alibaba.wukong.im.User;

/**
 * A Member whose fields the adapters fill in directly.
 */
public class MemberImpl implements Member {
    public User mUser;
    public Member.RoleType mRoleType = Member.RoleType.ORDINARY;
    public boolean mIsRobot;
    public GroupNickObject mGroupNickObject;
    public java.util.List<String> mCustomRoleIds;

    @Override
    public User user() {
        return mUser;
    }

    @Override
    public Member.RoleType roleType() {
        return mRoleType;
    }

    @Override
    public GroupNickObject groupNick() {
        return mGroupNickObject;
    }

    @Override
    public boolean isRobot() {
        return mIsRobot;
    }

    @Override
    public java.util.List<String> customRoleIds() {
        return mCustomRoleIds;
    }
}
