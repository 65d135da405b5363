/*
 * Holds one page of ding list items with the cursors that bound it; finished and the index range
 * stay false and zero until callers set them.
 */
package taurus;

import com.alibaba.taurus.im.ding.components.dinglist.model.DingListItemVO;

import java.util.List;

/**
 *  一页list数据
 */
public class DingPage {
    public boolean finished;
    public int startIndex;
    public int endIndex;
    public String startCursor;
    public String endCursor;
    public List<DingListItemVO> items;

    public DingPage(String startCursor, String endCursor, List<DingListItemVO> items) {
        this.startCursor = startCursor;
        this.endCursor = endCursor;
        this.items = items;
    }
}
