/*
 * Opens the search page through the router and queries groups, staff, organizations and apps from
 * the backend. Each onesearch query copies fields from a SearchQueryBuilder into a map, serializes
 * it as the JSON params value with a fixed tenant and a per-method scene, and sends it through the
 * NetworkService fetched from TaurusSdk. Callback variants use executeAsyncWithCallback, while
 * queryGroups and queryGroupsLater block on execute3 and return its response.
 */
package taurus;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.dinggov.foundation.network.NetworkRequest;
import com.alibaba.fastjson.JSON;
import com.alibaba.taurus.SearchService;
import com.alibaba.taurus.constant.SearchCategoryType;
import com.alibaba.taurus.model.AppSearchListResult;
import com.alibaba.taurus.model.GroupListModel;
import com.alibaba.taurus.model.OrganizationListModel;
import com.alibaba.taurus.model.StaffListModel;

import java.util.HashMap;

public class SearchServiceImpl implements SearchService {
    /**
     * Looked up once when the instance is created; all queries share it.
     */
    private NetworkService searchClient = TaurusSdk.getService(NetworkService.class);

    @Override
    public void openSearchCategory(Context tag, String categoryTitle, SearchCategoryType category, int breadcrumbLevel) {
        Bundle requestParams = new Bundle();
        // A null category falls back to AllContact, so the page always receives a category_type.
        if (category == null) {
            requestParams.putSerializable("category_type", SearchCategoryType.AllContact);
        } else {
            requestParams.putSerializable("category_type", category);
        }
        Router.getInstance().build("/taurussearch/category_search.html").with(requestParams).navigation(tag);
    }

    @Override
    public void openSearch(Context context, Bundle searchParams) {
        // The caller's bundle is passed to the page unchanged, with no default category.
        Router.getInstance().build("/taurussearch/category_search.html").with(searchParams).navigation(context);
    }

    @Override
    public void queryGroupsCallback(SearchQueryBuilder builder, SimpleNetworkCallback<GroupListModel> callback) {
        // title, uid and requestId are nested in one JSON string, so the backend sees a single
        // params field.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("title", builder.getKeyword());
        params.put("uid", builder.getTitle());
        // requestId is sent only for a non-empty subtitle, so the key is absent rather than blank.
        if (!TextUtils.isEmpty(builder.getSubtitle())) {
            params.put("requestId", builder.getSubtitle());
        }
        NetworkRequest queryReq = new NetworkRequest.Builder().setPath("/onesearch/online/search")
            .addParam("tenant", "default")
            .addParam("params", JSON.toJSONString(params))
            .addParam("scene", "groupConversation")
            .addParam("page", "" + builder.getLimit())
            .addParam("pageSize", "" + builder.getOffset())
            .build();
        // Results and errors go to the callback; the method returns before the request finishes.
        searchClient.executeAsyncWithCallback(queryReq, GroupListModel.class, callback);
    }

    @Override
    public SignResponse<GroupListModel> queryGroups(SearchQueryBuilder builder) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("title", builder.getKeyword());
        params.put("uid", builder.getTitle());
        if (!TextUtils.isEmpty(builder.getSubtitle())) {
            params.put("requestId", builder.getSubtitle());
        }
        NetworkRequest queryReq = new NetworkRequest.Builder().setPath("/onesearch/online/search")
                .addParam("tenant", "default")
                .addParam("params", JSON.toJSONString(params))
                .addParam("scene", "groupConversation")
                .addParam("page", "" + builder.getLimit())
                .addParam("pageSize", "" + builder.getOffset())
                .build();
        // Synchronous: returns only after execute3 completes.
        return searchClient.execute3(queryReq, GroupListModel.class);
    }

    @Override
    public SignResponse<GroupListModel> queryGroupsLater(SearchQueryBuilder builder) {
        HashMap<String, String> params = new HashMap<String, String>();
        // Sends keyword with no uid, under the publicGroupConversation scene, unlike queryGroups.
        params.put("keyword", builder.getKeyword());
        if (!TextUtils.isEmpty(builder.getSubtitle())) {
            params.put("requestId", builder.getSubtitle());
        }
        NetworkRequest queryReq = new NetworkRequest.Builder().setPath("/onesearch/online/search")
                .addParam("tenant", "default")
                .addParam("params", JSON.toJSONString(params))
                .addParam("scene", "publicGroupConversation")
                .addParam("page", "" + builder.getLimit())
                .addParam("pageSize", "" + builder.getOffset())
                .build();
        return searchClient.execute3(queryReq, GroupListModel.class);
    }

    @Override
    public void queryStaffs(SearchQueryBuilder builder, SimpleNetworkCallback<StaffListModel> callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("keyword", builder.getKeyword());
        params.put("uid", builder.getTitle());
        if (!TextUtils.isEmpty(builder.getSubtitle())) {
            params.put("requestId", builder.getSubtitle());
        }
        // Tags are sent as a JSON array under cascadeOrganizationCodes only when the list is
        // non-null and non-empty.
        if (builder.getTags() != null && builder.getTags().size() > 0) {
            params.put("cascadeOrganizationCodes", JSON.toJSONString(builder.getTags()));
        }
        String scene = builder.getIcon();
        // An empty icon value falls back to the employee scene.
        if (TextUtils.isEmpty(scene)) {
            scene = "employee";
        }
        NetworkRequest queryReq = new NetworkRequest.Builder().setPath("/onesearch/online/search")
            .addParam("tenant", "default")
            .addParam("params", JSON.toJSONString(params))
            .addParam("scene", scene)
            .addParam("page", "" + builder.getLimit())
            .addParam("pageSize", "" + builder.getOffset())
            .build();
        searchClient.executeAsyncWithCallback(queryReq, StaffListModel.class, callback);
    }

    @Override
    public void queryOrganizations(SearchQueryBuilder builder, SimpleNetworkCallback<OrganizationListModel> callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("keyword", builder.getKeyword());
        params.put("uid", builder.getTitle());
        if (!TextUtils.isEmpty(builder.getSubtitle())) {
            params.put("requestId", builder.getSubtitle());
        }
        // The scene is fixed to organization; the parameters otherwise match queryStaffs without
        // tags.
        NetworkRequest queryReq = new NetworkRequest.Builder().setPath("/onesearch/online/search")
                .addParam("tenant", "default")
                .addParam("params", JSON.toJSONString(params))
                .addParam("scene", "organization")
                .addParam("page", "" + builder.getLimit())
                .addParam("pageSize", "" + builder.getOffset())
                .build();
        searchClient.executeAsyncWithCallback(queryReq, OrganizationListModel.class, callback);
    }

    @Override
    public void queryApps(SearchQueryBuilder querier, final SimpleNetworkCallback<com.alibaba.taurus.model.AppSearchListResult> callback) {
        // App search uses a different path and plain parameters rather than a JSON params map,
        // with no tenant or scene.
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        builder.setPath("/openplatform/appcenter/searchApp");
        builder.addParam("keyWord", querier.getKeyword()).addParam("currentPage", querier.getLimit()).addParam("pageSize", querier.getOffset());
        searchClient.executeAsyncWithCallback(builder.build(), AppSearchListResult.class, callback);
    }
}
