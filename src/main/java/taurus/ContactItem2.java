/*
 * Wraps a contact model as a sortable index-list item. Its index letter is the upper-cased value
 * of firstAlphabat when that value is exactly one ASCII letter, or "#" otherwise, and items with
 * "#" sort after all letters.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.dinggov.bundle.contact.model.ContactModel;

import java.util.regex.Pattern;

public class ContactItem2 implements Comparable, IndexItem {
    private String letter;
    private ContactModel contact;

    @Override
    public Object getData() {
        return getContact();
    }

    @Override
    public int compareTo(Object other) {
        return compareToItem((ContactItem2) other);
    }

    public ContactItem2(ContactModel contact2) {
        this.contact = contact2;
    }

    public ContactModel getContact() {
        return this.contact;
    }

    @Override
    public String getIndex() {
        return getLetter();
    }

    public String getLetter() {
        if (TextUtils.isEmpty(this.letter)) {
            // The letter is computed once and cached. For example, "b" gives "B", while "bo" or
            // "3" fails the whole-string match and gives "#".
            this.letter = (TextUtils.isEmpty(this.contact.firstAlphabat) || !Pattern.matches("[a-zA-Z]", this.contact.firstAlphabat)) ? "#" : this.contact.firstAlphabat.substring(0, 1).toUpperCase();
        }
        return this.letter;
    }

    /**
     * Tracing the cases: "#" against a letter returns 1, a letter against "#" returns -1, and two
     * "#" items compare equal through compareToIgnoreCase.
     */
    public int compareToItem(ContactItem2 o) {
        if (getLetter().equals("#") && !o.getLetter().equals("#")) {
            return 1;
        }
        if (getLetter().equals("#") || !o.getLetter().equals("#")) {
            return getLetter().compareToIgnoreCase(o.getLetter());
        }
        return -1;
    }
}
