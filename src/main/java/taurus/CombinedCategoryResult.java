/*
 * Holds the groups built by groupSenders, in first-seen order, and whether any sender was left out
 * because of the group cap.
 */
package taurus;

import java.util.List;

public class CombinedCategoryResult {
    public List<SenderGroup> groups;
    public boolean hasOverflow;
}
