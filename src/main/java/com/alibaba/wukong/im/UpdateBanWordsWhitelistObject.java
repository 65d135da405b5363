package com.alibaba.wukong.im;

import java.util.List;

/**
 * Adds users to (add) or takes them off the list of those who may speak while the group is muted.
 */
public class UpdateBanWordsWhitelistObject {
    public List<Long> openIds;
    public boolean add;
}
