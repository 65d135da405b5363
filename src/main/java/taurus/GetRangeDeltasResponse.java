/*
 * Response holding one page of delta history; hasMore stays false unless the producer marks that
 * further records remain to fetch.
 */
package taurus;

import java.util.ArrayList;

public final class GetRangeDeltasResponse {

    /**
     * 增量历史列表
     */
    public ArrayList<Object> deltas;

    /**
     * 是否还有记录未获取
     */
    public boolean hasMore = false;

    @Override
    public String toString() {
        return "GetRangeDeltasResponse{"
                + "deltas=" + deltas + ","
                + "hasMore=" + hasMore + "}";
    }
}
