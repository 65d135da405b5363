package com.alibaba.dinggov.bundle.contact.model;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the users the current user pays special attention to, and the cursor of the next
 * page.
 */
public class PageSpecialAttentionModel implements Serializable {

    public List<PageSpecialAttentionItem> specialAttentionList;

    public String nextIndex;

    public static class PageSpecialAttentionItem implements Serializable {

        public Long userId;

        public String name;

        public String displayName;

        public String memoName;

        public String avatar;
    }
}
