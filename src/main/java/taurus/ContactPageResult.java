/*
 * Carries one page of contacts plus cursor and end flags. Only the contact list is set by the
 * constructor; the flags and cursors keep their defaults (false, null) until assigned.
 */
package taurus;

import com.alibaba.dinggov.bundle.contact.model.ContactModel;

import java.util.List;

/**
 * 联系人列表分页展示数据类
 *
 */
public class ContactPageResult {
    public boolean isEnd;
    public boolean hasMore;
    public String lastCursor;
    public String nextCursor;
    public List<ContactModel> contacts;

    public ContactPageResult(List<ContactModel> contacts) {
        this.contacts = contacts;
    }
}
