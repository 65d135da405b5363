/*
 * Data holder bound to the participant list component, carrying one optional MemberTab.
 */
package taurus;

public class TabSelection {
    public MemberTab tab;
}
