/*
 * Searches workflow tasks. The search type picks the endpoint, and keyword, page number and page
 * size go out as parameters. The paged JSON reply is converted into a PageInfo of WorkflowTask for
 * the caller. An inner SignCallback does the conversion and passes errors straight through.
 * execute does nothing.
 */
package taurus;

import com.alibaba.dinggov.bundle.base.BaseBizPageResultResponse;
import com.alibaba.dinggov.foundation.network.NetworkRequest;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.todo.model.WorkflowSearchCondition;
import com.alibaba.taurus.todo.model.WorkflowTask;

import java.util.ArrayList;
import java.util.List;

public class WorkflowTaskApiImpl implements WorkflowTaskSearcher {

    /**
     * Read once, at construction, from the ConfigService that TaurusSdk returns.
     */
    private final String baseUrl = TaurusSdk.getService(ConfigService.class).getEnvConfig().getBaseUrl(2);

    @Override
    public void execute() {

    }

    @Override
    public Cancelable search(WorkflowSearchCondition params, SignCallback<PageInfo<WorkflowTask>> callback) {

        NetworkRequester requester = TaurusSdk.getService(NetworkRequester.class);
        // Page number and size are sent as decimal strings, for example pageNo "2" and pageSize
        // "20".
        NetworkRequest.Builder builder = new NetworkRequest.Builder()
                .setBaseUrl(baseUrl)
                        .addParam("keyword", params.getKeyword())
                        .addParam("pageNo", Integer.toString(params.getPageNum()))
                        .addParam("pageSize", Integer.toString(params.getPageSize()));

        if ("done".equals(params.getType())) {
            builder.setPath("/tc/openapi/task/getDoneList.json");
        } else if ("todo".equals(params.getType())) {
            builder.setPath("/tc/openapi/task/getTodoList.json");
        } else if ("initiated".equals(params.getType())) {
            builder.setPath("/tc/openapi/Inst/getList.json");
        }

        SignCallback<BaseBizPageResultResponse<JSONObject>> cb = new SignCallback<BaseBizPageResultResponse<JSONObject>>() {
            @Override
            public void onError(ApiError apiError) {
                callback.onError(apiError);
            }

            @Override
            public void onSuccess(BaseBizPageResultResponse<JSONObject> resp) {
                PageInfo<WorkflowTask> pageInfo = new PageInfo<>();
                // A null reply still reaches onSuccess, as a PageInfo that was never filled in.
                if (resp != null) {
                    pageInfo.setPageSize(resp.pageSize);
                    // For example, pageSize 20, currentPage 2 and totalSize 45 become a PageInfo
                    // with size 20, index 2 and total 45.
                    pageInfo.setPageIndex(resp.currentPage);
                    pageInfo.setTotal(resp.totalSize);
                    List<WorkflowTask> tasks = new ArrayList<>();
                    // Each JSONObject is mapped field by field into a WorkflowTask. Null or empty
                    // data gives an empty, non-null item list.
                    if (resp.data != null && resp.data.size() > 0) {
                        for (JSONObject item : resp.data) {
                            tasks.add(item.toJavaObject(WorkflowTask.class));
                        }
                    }
                    pageInfo.setItems(tasks);
                }
                callback.onSuccess(pageInfo);
            }
        };
        return requester.request(builder.build(), cb);
    }

}
