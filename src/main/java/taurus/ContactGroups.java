/*
 * Manages the seven contact-home groups: their default order, the views bound to each group code,
 * and a remotely configured order. bindViews must run before loadRemote, because loadRemote
 * rejects any group code that has no bound view. loadRemote parses the contacts_home config. When
 * the config is acceptable, it reports whether the order changed and adopts that order as the new
 * baseline for the next comparison.
 */
package taurus;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.taurus.user.kit.model.ContactItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContactGroups {

  private List<ContactItem> unitContacts = new ArrayList<>();
  private List<ContactItem> defaultContacts = new ArrayList<>();
  private HashMap<String, View> viewsByGroup = new HashMap<>();

  /**
   * Defines the fixed default order of group codes. defaultContacts starts as a copy of that order
   * and later holds the last accepted order.
   */
  public ContactGroups() {
    this.unitContacts.add(new ContactItem("unitContact"));
    this.unitContacts.add(new ContactItem("globalContact"));
    this.unitContacts.add(new ContactItem("stripLineAddressBook"));
    this.unitContacts.add(new ContactItem("cooperationAddressBook"));
    this.unitContacts.add(new ContactItem("myContactLlist"));
    this.unitContacts.add(new ContactItem("myGroupContact"));
    this.unitContacts.add(new ContactItem("specialAttentionContact"));
    this.defaultContacts.addAll(this.unitContacts);
  }

  public void bindViews(View unitContactView, View globalContactView, View stripLineAddressBookView, View cooperationAddressBookView, View myContactListView, View myGroupContactView, View specialAttentionContactView) {
    this.viewsByGroup.put("unitContact", unitContactView);
    this.viewsByGroup.put("globalContact", globalContactView);
    this.viewsByGroup.put("stripLineAddressBook", stripLineAddressBookView);
    this.viewsByGroup.put("cooperationAddressBook", cooperationAddressBookView);
    this.viewsByGroup.put("myContactLlist", myContactListView);
    this.viewsByGroup.put("myGroupContact", myGroupContactView);
    this.viewsByGroup.put("specialAttentionContact", specialAttentionContactView);
  }

  public View getView(String groupCode) {
    return this.viewsByGroup.get(groupCode);
  }

  /**
   * An unparseable or missing config falls back to the built-in unitContacts order.
   */
  public void loadRemote(ContactsCallback callback) {
    String config = UserConfigUtil.getStringConfig("contacts_home");
    List<ContactItem> contactItems;
    try {
      contactItems = JSON.parseArray(config, ContactItem.class);
    } catch (Exception e) {
      e.printStackTrace();
      contactItems = null;
    }
    if (contactItems == null) {
      contactItems = new ArrayList<>(this.unitContacts);
    }

    // A single unknown or unbound group code stops the whole load: it is logged, and the callback
    // is never called.
    for (ContactItem contact : contactItems) {
      if (this.viewsByGroup.get(contact.groupCode) == null) {
        TaurusLogger.info("ContactGroups", "loadRemote", contact.groupCode + "  is invalid");
        return;
      }
    }
    // A list whose length differs from the current baseline is silently ignored. For example,
    // seven items with the first two swapped produce changed=true, and that swapped order becomes
    // the baseline.
    if (contactItems.size() == this.defaultContacts.size()) {
      boolean changed = !sameOrder(contactItems, this.defaultContacts);
      callback.onResult(changed, contactItems);
      this.defaultContacts.clear();
      this.defaultContacts.addAll(contactItems);
    }
  }

  /**
   * Compares group codes position by position over list2's length, so list must be at least as
   * long as list2. loadRemote checks that the sizes are equal before calling it.
   */
  public boolean sameOrder(List<ContactItem> list, List<ContactItem> list2) {
    for (int i = 0; i < list2.size(); i++) {
      if (!TextUtils.equals(list.get(i).groupCode, list2.get(i).groupCode)) {
        return false;
      }
    }
    return true;
  }

  public interface ContactsCallback {
    void onResult(boolean changed, List<ContactItem> contactItems);
  }
}
