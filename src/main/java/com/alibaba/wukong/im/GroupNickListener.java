package com.alibaba.wukong.im;

import java.util.List;

/**
 * Told when members' group nicks change.
 */
public interface GroupNickListener {

    void onGroupNickUpdated(List<GroupNickObject> groupNicks);
}
