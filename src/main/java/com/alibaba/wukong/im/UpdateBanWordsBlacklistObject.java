package com.alibaba.wukong.im;

import java.util.List;

/**
 * Adds users to (add) or takes them off the group's no-speaking list, for banWordsTime.
 */
public class UpdateBanWordsBlacklistObject {
    public List<Long> openIds;
    public boolean add;
    public long banWordsTime;
}
