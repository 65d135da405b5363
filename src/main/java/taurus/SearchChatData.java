/*
 * Holds one page of chat search results and a flag for whether more remain. Records start as an
 * empty list, but setRecords can replace it with null.
 */
package taurus;

import com.alibaba.taurus.models.SearchChatRecordModel;

import java.util.ArrayList;
import java.util.List;

public class SearchChatData {

    public boolean hasMore;
    public List<SearchChatRecordModel> records = new ArrayList<>();

    public List<SearchChatRecordModel> getRecords() {
        return records;
    }

    public void setRecords(List<SearchChatRecordModel> records) {
        this.records = records;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}
