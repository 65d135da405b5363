/*
 * Aggregates one search's results per category plus the keyword, using nested containers for paged
 * lists and per-category counts; each container's lists start empty, so appending needs no null
 * check.
 */
package taurus;

import com.alibaba.taurus.model.AppSearchListResult;
import com.alibaba.taurus.model.GroupList;
import com.alibaba.taurus.model.OrganizationItem;
import com.alibaba.taurus.models.SearchChatRecordModel;
import com.alibaba.taurus.models.SearchComplexModel;

import java.util.ArrayList;
import java.util.List;

public class SearchResultHolder2 {
    public StaffSearchResult staffResult;
    public GroupSearchResult groupResult;
    public ChatRecordSearchResult chatRecordResult;
    public OrganizationSearchResult orgResult;
    public AppSearchListResult appResult;
    public String keyword;

    /**
     * Only the chat-record and app containers exist from the start; staffResult, groupResult,
     * orgResult and keyword stay null until assigned.
     */
    public SearchResultHolder2() {
        chatRecordResult = new ChatRecordSearchResult();
        appResult = new AppSearchListResult();
    }

    /**
     * Counters start at zero and are not tied to any container's list size.
     */
    public static class SearchStatistics {
        public int groupCount = 0;
        public int orgCount = 0;
        public int chatRecordCount = 0;
        public int complexCount = 0;
        public int staffCount = 0;
        public int appCount = 0;
    }

    public static class GroupSearchResult {
        public List<GroupList> groups = new ArrayList<>();
        public boolean hasMore;
        public String nextToken;
        public int offset;
    }

    public static class OrganizationSearchResult {
        public List<OrganizationItem> organizations = new ArrayList<>();
        public boolean hasMore;
        public String nextToken;
        public int offset;
    }

    /**
     * Holds two record lists and a total instead of a token and offset; total is set apart from
     * the list sizes.
     */
    public static class ChatRecordSearchResult {
        public List<SearchChatRecordModel> records = new ArrayList<>();
        public List<SearchChatRecordModel> complexRecords = new ArrayList<>();
        public boolean hasMore;
        public int total;
    }

    public static class ComplexSearchResult {
        public List<SearchComplexModel> complexResults = new ArrayList<>();
        public boolean hasMore;
    }

    public static class StaffSearchResult {
        public List<StaffInfo> staffs = new ArrayList<>();
        public boolean hasMore;
        public String nextToken;
        public int offset;
    }
}
