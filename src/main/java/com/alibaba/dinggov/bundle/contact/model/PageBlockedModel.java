package com.alibaba.dinggov.bundle.contact.model;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the user's blocked list and the cursor of the next page (empty at the end).
 */
public class PageBlockedModel implements Serializable {

    public List<BlockedModel> blockedModelList;

    public String nextIndex;

    public static class BlockedModel implements Serializable {

        public Long userId;

        public String name;

        public String memoName;

        public String avatar;
    }
}
