/*
 * Carries one search's state back to callers: the keyword, the page number, whether more pages
 * exist, all loaded staff, the latest page alone, and the saved history list.
 */
package taurus;

import com.alibaba.taurus.contactselect.models.ContactStaffModel;
import com.alibaba.taurus.contactselect.models.HistorySearchModel;

import java.util.List;

public class StaffSearchResult {
    // 搜索词
    public String keyword;
    // 页号
    public int pageNo = 1;
    // 是否有更多
    public boolean hasMore;
    // 搜索结果
    public List<ContactStaffModel> staffs;
    // 搜索页结果
    public List<ContactStaffModel> pageStaffs;


    // 搜索历史
    public List<HistorySearchModel> historyList;

}
