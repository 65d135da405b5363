/*
 * Connects the complex-search view to its presenter. It turns clicks on history tags and on search
 * results into a provider query, a history save and a dispatched click event. Tag items are
 * decoded from their JSON payload according to their avatar type, while result items are handled
 * by whichever of their fields is non-null. When a provider returns its result, the history entry
 * gets the current time and is saved. The save callback then reloads history, either showing it or
 * only reloading it. onComponentMounted copies the "searchSource" extra into the presenter, which
 * uses it for click tracking.
 */
package com.alibaba.taurus.components.complexsearch;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.dinggov.ui.components.BaseComponent;
import com.alibaba.fastjson.JSON;
import com.alibaba.taurus.model.GroupList;
import com.alibaba.taurus.model.OrganizationItem;
import com.alibaba.taurus.models.HistorySearchModel;
import com.alibaba.taurus.models.StaffForSp;

import java.util.List;

import taurus.ApiError;
import taurus.AppLogger;
import taurus.GroupSearchProvider;
import taurus.ItemData;
import taurus.KeyboardUtil;
import taurus.OrganizationSearchProvider;
import taurus.SearchProvider;
import taurus.SignCallback;
import taurus.StaffInfo;
import taurus.StaffSearchProvider;

public class SearchComplexSearchComponent extends BaseComponent<SearchComplexSearchView, SearchComplexSearchPresenter> {
    static final String TAG = "SearchComplexSearchComponent";

    private SearchComplexSearchView searchComplexSearchView;
    private SearchComplexSearchPresenter searchComplexSearchPresenter;
    /**
     * Stays 0 until onComponentMounted reads the mount extras.
     */
    int searchPageSource = 0;
    private Activity mActivity;

    public SearchComplexSearchComponent(Activity activity) {
        mActivity = activity;
        searchComplexSearchView = new SearchComplexSearchView(activity);
        searchComplexSearchPresenter = new SearchComplexSearchPresenter();
        initView();
    }

    @Override
    public void onComponentMounted(Context context, Bundle extras) {
        super.onComponentMounted(context, extras);
        // extras is dereferenced, so mounting with a null Bundle throws a NullPointerException; a
        // missing key gives 0.
        searchPageSource = extras.getInt("searchSource", 0);
        // The presenter's getTraceMap adds 2 to the reported source when this value is 1.
        getPresenter().searchPageSource = searchPageSource;
    }

    private void initView() {
        searchComplexSearchView.setTagClickListener((index, item) -> {
            SearchProvider provider = null;
            ItemData clickData = null;

            // refreshCallback reloads history and shows it, while noRefreshCallback reloads it without
            // touching the view. Both do the same on success and on failure.
            SignCallback<List<HistorySearchModel>> refreshCallback = new SignCallback<List<HistorySearchModel>>() {
                @Override
                public void onSuccess(List<HistorySearchModel> data) {
                    getPresenter().getSearchHistoryList();
                }

                @Override
                public void onError(ApiError error) {
                    getPresenter().getSearchHistoryList();
                }
            };

            SignCallback<List<HistorySearchModel>> noRefreshCallback = new SignCallback<List<HistorySearchModel>>() {
                @Override
                public void onSuccess(List<HistorySearchModel> data) {
                    getPresenter().getSearchHistoryListNoRefresh();
                }

                @Override
                public void onError(ApiError error) {
                    getPresenter().getSearchHistoryListNoRefresh();
                }
            };

            // Avatar type 0 is a staff entry. If parsing or copying throws, for example on a null
            // parse result, the exception is caught and provider stays null, so the click only
            // hides the keyboard.
            if (item.getAvatarType() == 0) {
                StaffForSp staffForSp;
                try {
                    staffForSp = JSON.parseObject(item.getPayload(), StaffForSp.class);
                    StaffInfo staffInfo = new StaffInfo();
                    staffInfo.setAccountId(staffForSp.getAccountId());
                    staffInfo.setAvatar(staffForSp.getAvatar());
                    staffInfo.realName = staffForSp.getRealName();
                    staffInfo.setEmployeeName(staffForSp.getDisplayName());
                    staffInfo.intent = staffForSp.getIntent();
                    clickData = new ItemData<>("EVENT_STAFF_CLICK");
                    clickData.data = staffInfo;
                    provider = new StaffSearchProvider(staffInfo);
                } catch (Exception e) {
                    AppLogger.error(TAG, "JSON parseObject error", e);
                }
            } else if (item.getAvatarType() == 1) {
                try {
                    GroupList groupList = JSON.parseObject(item.getPayload(), GroupList.class);
                    clickData = new ItemData<>("EVENT_GROUP_CLICK");
                    clickData.data = groupList;
                    provider = new GroupSearchProvider(groupList);
                } catch (Exception e) {
                    AppLogger.error(TAG, "JSON parseObject error", e);
                }
            } else if (item.getAvatarType() == 2 || item.getAvatarType() == 5 || item.getAvatarType() == 6) {
                try {
                    OrganizationItem organizationItem = JSON.parseObject(item.getPayload(), OrganizationItem.class);
                    provider = new OrganizationSearchProvider(organizationItem);
                } catch (Exception e) {
                    AppLogger.error(TAG, "JSON parseObject error", e);
                }
            } else if (item.getAvatarType() == 3) {
                HistorySearchModel historySearchModel = new HistorySearchModel(item.getTitle());
                historySearchModel.setName(item.getTitle());
                historySearchModel.setAvatarType(item.getAvatarType());
                historySearchModel.setTimestamp(System.currentTimeMillis());
                getPresenter().saveSearchHistory(historySearchModel, noRefreshCallback);
            }
            // Any other avatar type, or a failed parse, leaves provider null, so nothing is saved
            // or dispatched.
            if (provider != null) {
                ItemData finalClickData = clickData;
                provider.query(new SearchProvider.ResultCallback() {
                    @Override
                    public void onResult(boolean isSuccess, HistorySearchModel historySearchModel) {
                        historySearchModel.setTimestamp(System.currentTimeMillis());
                        // Staff and group clicks refresh the shown history and dispatch their
                        // event; organization clicks only save quietly.
                        if (finalClickData != null) {
                            getPresenter().saveSearchHistory(historySearchModel, refreshCallback);
                            dispatchEvent(finalClickData);
                        } else {
                            getPresenter().saveSearchHistory(historySearchModel, noRefreshCallback);
                        }
                    }

                    @Override
                    public void onNotFound() {

                    }
                });
            }
            // Runs on every tag click right away, without waiting for the asynchronous query.
            KeyboardUtil.hideKeyboard(mActivity);
        });
        // A result item is handled by the first non-null field, in this order: staff,
        // organization, group, app, and otherwise a chat record.
        searchComplexSearchView.setContactSearchListener((searchView, item) -> {
            ItemData clickData = null;
            SearchProvider provider = null;

            SignCallback<List<HistorySearchModel>> noRefreshHistoryCallback = new SignCallback<List<HistorySearchModel>>() {
                @Override
                public void onSuccess(List<HistorySearchModel> data) {
                    getPresenter().getSearchHistoryListNoRefresh();
                }

                @Override
                public void onError(ApiError error) {
                    getPresenter().getSearchHistoryListNoRefresh();
                }
            };

            if (item.getStaff() != null) {
                clickData = new ItemData<>("EVENT_STAFF_CLICK");
                clickData.data = item.getStaff();
                provider = new StaffSearchProvider(item.getStaff());
            } else if (item.getOrganization() != null) {
                clickData = new ItemData<>("EVENT_ORGANIZATION_CLICK");
                clickData.data = item.getOrganization();
                provider = new OrganizationSearchProvider(item.getOrganization());
            } else if (item.getGroupList() != null) {
                clickData = new ItemData<>("EVENT_GROUP_CLICK");
                clickData.data = item.getGroupList();
                provider = new GroupSearchProvider(item.getGroupList());
            } else if (item.getAppSearchModel() != null) {
                clickData = new ItemData<>("EVENT_APP_CLICK");
                clickData.data = item.getAppSearchModel();
            } else {
                clickData = new ItemData<>("EVENT_CHAT_CLICK");
                clickData.data = item.getChatRecordModel();

                HistorySearchModel historySearchModel = new HistorySearchModel(searchComplexSearchView.getKeyword());
                historySearchModel.setName(searchComplexSearchView.getKeyword());
                historySearchModel.setAvatarType(3);
                historySearchModel.setTimestamp(System.currentTimeMillis());
                getPresenter().saveSearchHistory(historySearchModel, noRefreshHistoryCallback);
            }
            if (provider != null) {
                ItemData finalClickData = clickData;
                // The event is dispatched only from onResult, so an onNotFound answer drops both
                // the history save and the click event.
                provider.query(new SearchProvider.ResultCallback() {
                    @Override
                    public void onResult(boolean isSuccess, HistorySearchModel historySearchModel) {
                        historySearchModel.setTimestamp(System.currentTimeMillis());
                        getPresenter().saveSearchHistory(historySearchModel, noRefreshHistoryCallback);
                        dispatchEvent(finalClickData);
                    }

                    @Override
                    public void onNotFound() {

                    }
                });
            } else {
                dispatchEvent(clickData);
            }
        });
    }

    /**
     * Records a staff entry in history without dispatching any event; the callback reloads history
     * without updating the view.
     */
    public void saveHistory(StaffInfo staffInfo) {
        SignCallback<List<HistorySearchModel>> noRefreshCallback = new SignCallback<List<HistorySearchModel>>() {
            @Override
            public void onSuccess(List<HistorySearchModel> data) {
                getPresenter().getSearchHistoryListNoRefresh();
            }

            @Override
            public void onError(ApiError error) {
                getPresenter().getSearchHistoryListNoRefresh();
            }
        };
        StaffSearchProvider provider = new StaffSearchProvider(staffInfo);
        provider.query(new SearchProvider.ResultCallback() {
            @Override
            public void onResult(boolean isSuccess, HistorySearchModel historySearchModel) {
                historySearchModel.setTimestamp(System.currentTimeMillis());
                getPresenter().saveSearchHistory(historySearchModel, noRefreshCallback);
            }

            @Override
            public void onNotFound() {

            }
        });

    }

    @Override
    public SearchComplexSearchView getView() {
        return searchComplexSearchView;
    }

    @Override
    public SearchComplexSearchPresenter getPresenter() {
        return searchComplexSearchPresenter;
    }
}
