package com.alibaba.wukong.im;

import com.alibaba.wukong.im.conversation.MemberRole;

import java.util.List;

/**
 * A change of a group's member roles: the kind of change, the roles it touched and the member
 * list version after it.
 */
public interface MemberRoles {

    int getChangeType();

    List<MemberRole> getMemberList();

    long getMemberVersion();
}
