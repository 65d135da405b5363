/*
 * One page of recent chat contacts and groups, with a flag for whether more pages exist.
 */
package taurus;

import com.alibaba.taurus.contactselect.models.ContactSelectModel;

import java.util.List;

/**
 * 最近会话列表数据
 */
public class ChatContactData {

    public List<ContactSelectModel> contacts;

    public List<ContactSelectModel> groups;

    /**
     * 是否有更多
     */
    public boolean hasMore;

}
