/*
 * Wraps a User so index lists can file it under a single letter taken from its short pinyin name.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.taurus.user.interfaze.model.User;

import java.util.regex.Pattern;

    public class UserIndexItem implements IndexItem {
    private User user;
    private String indexLetter;

    @Override
    public Object getData() {
        return this.getUser();
    }

    public UserIndexItem(User user) {
        this.user = user;
    }

    public User getUser() {
        return this.user;
    }

    @Override
    public String getIndex() {
        return getIndexLetter();
    }

    @Override
    public String getIndexLetter() {
        if (TextUtils.isEmpty(this.indexLetter)) {
            // The first character of nameShortPinyin, uppercased, is used if it is a letter A to
            // Z. So zs gives Z, while 1ab, an empty value or a null value gives #. The result is
            // cached after the first call.
            boolean isLetter = !TextUtils.isEmpty(this.user.nameShortPinyin) && Pattern.matches("[a-zA-Z]", this.user.nameShortPinyin.substring(0, 1).toUpperCase());
            this.indexLetter = isLetter ? this.user.nameShortPinyin.substring(0, 1).toUpperCase() : "#";
        }

        return this.indexLetter;
    }

}
