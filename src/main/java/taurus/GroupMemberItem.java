/*
 * Wraps a group member as an index-list entry. Its index is a single uppercase letter A–Z or "#",
 * computed on first request and cached. The member's memo is tried first and pinyin is the
 * fallback.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.taurus.contactselect.components.groupmember.GroupMemberSelectModel;
import com.alibaba.taurus.user.interfaze.model.UserVisibleModel;

import java.util.regex.Pattern;

public class GroupMemberItem implements IndexItem<GroupMemberSelectModel>
{
    private GroupMemberSelectModel groupMember;
    private String indexLetter;

    @Override
    public GroupMemberSelectModel getData()
    {
        return getGroupMember();
    }

    public GroupMemberItem(GroupMemberSelectModel groupMember)
    {
        this.groupMember = groupMember;
    }

    public GroupMemberSelectModel getGroupMember()
    {
        return groupMember;
    }

    @Override
    public String getIndex()
    {
        return getIndexLetter();
    }

    @Override
    public String getIndexLetter()
    {
        // The cache is never left empty once computed, because every branch assigns a letter or
        // "#".
        if (TextUtils.isEmpty(indexLetter))
        {
            UserVisibleModel user = groupMember.getUser();
            if (user != null && !TextUtils.isEmpty(groupMember.getUser().memo))
            {
                // Safe to take the first character because the memo is checked as non-empty. The
                // converted string must be non-empty too, or `substring` throws.
                char headChar = groupMember.getUser().memo.substring(0, 1).toCharArray()[0];
                indexLetter = CharConverter.convertChar(headChar).substring(0, 1).toUpperCase();
                indexLetter = Pattern.matches("[a-zA-Z]", indexLetter) ? indexLetter : "#";
            } else
            {
                String pinyin = groupMember.getPinyin();
                // Taken from the first pinyin character, for example "zhang" gives "Z" and "1abc"
                // gives "#". A null or empty pinyin also gives "#".
                indexLetter = (!TextUtils.isEmpty(pinyin) && Pattern.matches("[a-zA-Z]",
                        pinyin.substring(0, 1))) ? pinyin.substring(0, 1).toUpperCase() : "#";
            }
        }
        return indexLetter;
    }
}
