package taurus;

import com.alibaba.taurus.model.OrganizationItem;
import com.alibaba.taurus.model.SearchStaff;

import java.util.ArrayList;
import java.util.List;

/**
 * What the contact search found so far, one result per kind; each result accumulates the pages
 * loaded for the current keyword.
 */
public class SearchResultHolder {
    public StaffResult staffResult;
    public OrganizationResult organizationResult;
    public GroupResult groupResult;

    public static class StaffResult {
        public List<SearchStaff> items = new ArrayList<>();
        /** The latest page as the server returned it. */
        public List<SearchStaff> rawResults;
        public boolean hasMore;
    }

    public static class OrganizationResult {
        public List<OrganizationItem> items = new ArrayList<>();
        public boolean hasMore;
        public int total;
    }

    public static class GroupResult {
        public List<GroupConversationPair> items = new ArrayList<>();
        public boolean hasMore;
    }
}
