/*
 * Turns a paged gateway JSON response into an ApiResult whose data is a PageInfo. The top-level
 * totalSize, pageSize, currentPage and hasMore fields fill the paging info. The data field,
 * re-parsed as an array of the target class, becomes the page's items.
 */
package taurus;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PageResultMapper extends AecpGatewayResultParser {

    @Override
    protected ApiResult<?> parseResultBody(JSONObject jsonObject, String dataKey, Type type) {
        boolean success = jsonObject.getBoolean("success");

        Object data = jsonObject.getObject("data", Object.class);
        String responseCode = jsonObject.getString("responseCode");
        String errorMsg = jsonObject.getString("responseMessage");
        String tips = jsonObject.getString("responseTips");

        PageInfo pageInfo = new PageInfo();
        // fastjson's getIntValue yields 0 for a missing field, so an absent totalSize reads as
        // zero rather than failing.
        pageInfo.setTotal(jsonObject.getIntValue("totalSize"));
        pageInfo.setPageSize(jsonObject.getIntValue("pageSize"));
        pageInfo.setPageIndex(jsonObject.getIntValue("currentPage"));
        pageInfo.setHasMore(jsonObject.getBoolean("hasMore"));

        // The cast to List holds because parseArray returns a list of the given class.
        if(data != null && type != null){
            data = JSON.parseArray(data.toString(), (Class) type);

            pageInfo.setItems((List)data);

        } else {
            // With no data or no type the items are an empty list, never null, so callers can
            // iterate without a check.
            pageInfo.setItems(new ArrayList());
        }

        ApiResult result = new ApiResult(pageInfo, responseCode, errorMsg, success);

        result.setTips(tips);

        return result;
    }
}
