/*
 * Declares the search contract: opening search screens and querying groups, staff, organizations
 * and apps. Group search has two blocking forms that return a SignResponse and one callback form.
 * Staff, organization and app queries report only through a SimpleNetworkCallback, and every query
 * takes its criteria from a SearchQueryBuilder.
 */
package com.alibaba.taurus;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.taurus.constant.SearchCategoryType;
import com.alibaba.taurus.model.AppSearchListResult;
import com.alibaba.taurus.model.GroupListModel;
import com.alibaba.taurus.model.OrganizationListModel;
import com.alibaba.taurus.model.StaffListModel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import taurus.SignResponse;
import taurus.SearchQueryBuilder;
import taurus.SimpleNetworkCallback;

/**
 * SearchType has source retention, so it is gone after compilation and only groups the String
 * values for result user types. openSearchCategory takes its query words as a SearchCategoryType,
 * its type as a String, and its mode as an int rather than a boolean.
 */
public interface SearchService {

    /**
     * 搜索结果的用户类型
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SearchType {

        /**
         * 员工
         */
        String EMPLOYEE = "employee";

        /**
         * 群
         */
        String GROUP = "group";
    }

    /**
     * 打开搜索界面
     *
     * @param context         上下文
     * @param searchRetBundle 搜索参数
     */
    public void openSearch(Context context, Bundle searchRetBundle);

    /**
     * 搜索群组，同步方法
     *
     * @param searchQueryBuilder 搜索条件
     */
    public SignResponse<GroupListModel> queryGroups(SearchQueryBuilder searchQueryBuilder);

    /**
     * 搜索员工，结果通过回调返回
     *
     * @param searchQueryBuilder 搜索条件
     * @param callback           结果回调
     */
    public void queryStaffs(SearchQueryBuilder searchQueryBuilder, SimpleNetworkCallback<StaffListModel> callback);

    /**
     * 搜索群组，同步方法
     */
    public SignResponse<GroupListModel> queryGroupsLater(SearchQueryBuilder bd);

    /**
     * 查询组织
     */
    public void queryOrganizations(SearchQueryBuilder searchQueryBuilder,
                                   SimpleNetworkCallback<OrganizationListModel> callback);

    /**
     * 按分类跳转到搜索
     */
    void openSearchCategory(Context context, String type, SearchCategoryType queryWords, int isSimpleMode);

    /**
     * 本地应用搜索接口
     *
     * @param searchBuilder	搜索请求builder
     * @param scb 执行回调逻辑
     */
    public void queryApps(SearchQueryBuilder searchBuilder, SimpleNetworkCallback<AppSearchListResult> scb);

    /**
     * 回调版本的group
     */
    public void queryGroupsCallback(SearchQueryBuilder searchQueryBuilder,
                                    SimpleNetworkCallback<GroupListModel> callback);
}
