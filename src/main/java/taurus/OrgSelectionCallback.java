/*
 * Receives the org ids chosen in showOrgSelection, or null when the user cancels.
 */
package taurus;

import java.util.List;

public interface OrgSelectionCallback {
    void onSelected(List<Long> toAddOrgIds);
}
