/*
 * Orders MemberItem entries for a member list in tiers. At-flagged members come first, then
 * members that have a contact before those without one, then contacts that ContactInterface
 * reports as concern. The last tier compares the first letter of the alias, or of the alias pinyin
 * when the alias is empty. A name with no first letter is mapped past 'z', so it sorts after every
 * lettered name.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.ContactInterface;

import java.util.Comparator;

public class ContactComparator
  implements Comparator
{
  @Override
  public int compare(Object first, Object second)
  {
    return compareMembers((MemberItem)first, (MemberItem)second);
  }

  public int compareMembers(MemberItem member1, MemberItem member2)
  {
    if ((member1.isAt) && (!member2.isAt))
      return -1;
    if ((!member1.isAt) && (member2.isAt))
      return 1;
    SelectedUser contact1 = member1.contact;
    SelectedUser contact2 = member2.contact;
    if ((contact1 == null) && (contact2 == null))
      return 0;
    if ((contact1 != null) && (contact2 == null))
      return -1;
    if ((contact1 == null) && (contact2 != null))
      return 1;
    boolean concern1 = (contact1.profile != null) && (ContactInterface.getInterfaceImpl().isConcern(contact1.profile.uid));
    boolean concern2 = (contact2.profile != null) && (ContactInterface.getInterfaceImpl().isConcern(contact2.profile.uid));
    if ((concern1) && (!concern2))
      return -1;
    if ((!concern1) && (concern2))
      return 1;
    String pinyin1 = TextUtils.isEmpty(contact1.alias) ? ContactInterface.getInterfaceImpl().getAliasPinyin(contact1.profile) : contact1.alias;
    char letter1 = StringUtils3.firstLetter(pinyin1, '#');
    // '{' follows 'z', so names without a letter go last
    if (letter1 == '#')
      letter1 = '{';
    String pinyin2 = TextUtils.isEmpty(contact2.alias) ? ContactInterface.getInterfaceImpl().getAliasPinyin(contact2.profile) : contact2.alias;
    char letter2 = StringUtils3.firstLetter(pinyin2, '#');
    if (letter2 == '#')
      letter2 = '{';
    // Only one letter is compared, so "Anna" and "Adam" tie; Collections.sort is stable, so tied
    // members keep the order they arrived in.
    if (letter1 == letter2)
      return 0;
    return letter1 > letter2 ? 1 : -1;
  }
}
