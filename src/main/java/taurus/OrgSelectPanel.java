package taurus;

/**
 * The organisation chooser panel that RealmInterface.getOrgSelectPanel puts into a page.
 */
public class OrgSelectPanel {
}
