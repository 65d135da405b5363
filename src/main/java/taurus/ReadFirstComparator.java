/*
 * Puts members not marked isMentioned before marked ones, which is the reverse of the parent's
 * at-flag tier; ties fall back to ContactComparator's full ordering.
 */
package taurus;

public class ReadFirstComparator extends ContactComparator
{
  @Override
  public int compare(Object first, Object second)
  {
    return compareMembers((MemberItem)first, (MemberItem)second);
  }

  @Override
  public int compareMembers(MemberItem member1, MemberItem member2)
  {
    if ((member1.isMentioned) && (!member2.isMentioned))
      return 1;
    if ((!member1.isMentioned) && (member2.isMentioned))
      return -1;
    return super.compareMembers(member1, member2);
  }
}
