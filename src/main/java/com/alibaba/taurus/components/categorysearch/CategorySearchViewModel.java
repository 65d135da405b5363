/*
 * Backs a per-category search screen: init reads the category, filters, keyword and visibility
 * flags from a Bundle and builds a ContactSearchModel, and createAdapter then picks the list
 * adapter for that category. loadMore sends the current keyword to the matching ContactSearchModel
 * query on the shared IO executor. Each result handler runs on the main thread, refills the one
 * shared searchResults list and publishes it through the LiveData fields, while failures and empty
 * answers set showEmpty. Every subscription goes into one CompositeDisposable, which onCleared
 * disposes.
 */
package com.alibaba.taurus.components.categorysearch;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.taurus.components.complexsearch.SearchComplexSearchView;
import com.alibaba.taurus.components.complexsearch.adapter.SearchComplexSearchResultBaseAdapter;
import com.alibaba.taurus.components.complexsearch.adapter.SearchComplexSearchStaffResultAdapter;
import com.alibaba.taurus.constant.SearchCategoryType;
import com.alibaba.taurus.model.GroupList;
import com.alibaba.taurus.model.OrganizationItem;
import com.alibaba.taurus.models.SearchComplexModel;

import java.util.ArrayList;
import java.util.List;

import taurus.ComplexSearchChatAdapter;
import taurus.ComplexSearchGroupAdapter;
import taurus.ComplexSearchGroupListAdapter;
import taurus.ComplexSearchOrgAdapter;
import taurus.ContactSearchModel;
import taurus.R;
import taurus.SearchResultHolder2;
import taurus.StaffApi;
import taurus.StaffInfo;
import taurus.TaurusLogger;
import taurus.TaurusSdk;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class CategorySearchViewModel extends AndroidViewModel {
    private String tenantId;
    private SearchCategoryType searchType;
    private ArrayList<String> orgTypes = null;
    private ArrayList<String> relateOrgCodes = null;

    /**
     * Holds the query used by every search and by getEmptyTip; init sets it only when the bundle
     * carries a non-empty keyword, so otherwise it stays null.
     */
    public MutableLiveData<String> keyword = new MutableLiveData<>();
    public MutableLiveData<List<SearchComplexModel>> results = new MutableLiveData<>();
    public MutableLiveData<Boolean> hasMore = new MutableLiveData<>();
    public MutableLiveData<Boolean> showEmpty = new MutableLiveData<>();

    private CompositeDisposable disposables = new CompositeDisposable();
    private ContactSearchModel searchModel;
    private SearchComplexSearchView.OnContactSearchListener listener;

    /**
     * One list instance is passed to whichever adapter createAdapter builds, and every result
     * handler clears and refills it in place before posting it to results.
     */
    public List<SearchComplexModel> searchResults = new ArrayList<>();

    public CategorySearchViewModel(Application application) {
        super(application);
    }

    /**
     * If StaffApi reports no current staff, this returns before reading the bundle, so searchType
     * and searchModel stay null, and createAdapter and loadMore take their null-type branches.
     */
    public void init(Bundle args) {
        Staff currentStaff = TaurusSdk.getService(StaffApi.class).getCurrentStaff();
        if (currentStaff == null) {
            return;
        }
        this.tenantId = currentStaff.getTenantId();
        // Bundle.get returns Object, so a "category_type" value that is not a SearchCategoryType
        // throws ClassCastException here; a missing key yields null.
        this.searchType = (SearchCategoryType) args.get("category_type");
        this.orgTypes = args.getStringArrayList("orgTypes");
        this.relateOrgCodes = args.getStringArrayList("relateOrgCodes");
        String keyword = args.getString("keyword");
        if (!TextUtils.isEmpty(keyword)) {
            this.keyword.setValue(keyword);
        }
        // Both visibility flags default to true when the bundle lacks them.
        boolean staffPropertyVisibilityType = args.getBoolean("staffPropertyVisibilityType", true);
        boolean contactNodeVisibilityType = args.getBoolean("contactNodeVisibilityType", true);
        searchModel = new ContactSearchModel(relateOrgCodes, staffPropertyVisibilityType, contactNodeVisibilityType);
    }

    public void setListener(SearchComplexSearchView.OnContactSearchListener listener) {
        this.listener = listener;
    }

    public SearchCategoryType getSearchType() {
        return this.searchType;
    }

    /**
     * Maps the category to an adapter over searchResults: Friend gives the staff adapter,
     * OrgContact the org adapter, Group the group adapter, PublicGroup the group-list adapter, and
     * ChatMsg or any other value falls to the chat adapter.
     */
    public SearchComplexSearchResultBaseAdapter<?> createAdapter() {
        SearchComplexSearchResultBaseAdapter adapter;
        if (this.searchType == null) {
            adapter = new ComplexSearchChatAdapter(searchResults);
            // The null-type branch returns before the listener is attached, so this adapter never
            // gets click callbacks.
            TaurusLogger.error("TaurusSearch", "CategorySearchViewModel", "searchType is null");
            return adapter;
        }

        switch (this.searchType) {
            case Friend:
                adapter = new SearchComplexSearchStaffResultAdapter(searchResults);
                break;

            case OrgContact:
                adapter = new ComplexSearchOrgAdapter(searchResults);
                break;

            case Group:
                adapter = new ComplexSearchGroupAdapter(searchResults);
                break;

            case PublicGroup:
                adapter = new ComplexSearchGroupListAdapter(searchResults);
                break;

            default:
                adapter = new ComplexSearchChatAdapter(searchResults);
                break;
        }

        // The listener is copied onto the adapter once, here, so setListener has to run before
        // createAdapter for clicks to arrive.
        adapter.setOnContactSearchListener(listener);

        return adapter;
    }

    /**
     * Only Group and PublicGroup pass isLoadMore to the model; staff and organization searches
     * ignore it, and ChatMsg always runs searchComplex with false.
     */
    public void loadMore(boolean isLoadMore) {
        if (this.searchType == null) {
            showEmpty.setValue(true);
            TaurusLogger.error("TaurusSearch", "CategorySearchViewModel", "searchType is null");
            return;
        }

        switch (this.searchType) {
            case Friend:
                loadMoreStaff();
                break;

            case OrgContact:
                loadMoreOrganization();
                break;

            case ChatMsg:
                loadMoreChat();
                // the empty state is shown as well
                showEmpty.setValue(true);
                break;

            case Group:
                loadMoreGroup(isLoadMore);
                break;

            case PublicGroup:
                loadMorePublicGroup(isLoadMore);
                break;

            default:
                showEmpty.setValue(true);
                break;
        }
    }

    /**
     * Chooses the category's format resource and fills in the current keyword; a null or unknown
     * type falls back to a fixed literal with no keyword.
     */
    public String getEmptyTip() {
        String emptyTip;

        if (this.searchType == null) {
            emptyTip = String.format("该类型暂不支持");
            TaurusLogger.error("TaurusSearch", "CategorySearchViewModel", "searchType is null");
            return emptyTip;
        }

        switch (this.searchType) {
            case Friend:
                emptyTip = String.format(getApplication().getString(R.string.search_empty_contact_result_tip_format), keyword.getValue());
                break;

            case OrgContact:
                emptyTip = String.format(getApplication().getString(R.string.search_empty_org_result_tip_format), keyword.getValue());
                break;

            case ChatMsg:
                emptyTip = String.format(getApplication().getString(R.string.search_empty_chat_result_tip_format), keyword.getValue());
                break;

            case Group:
                emptyTip = String.format(getApplication().getString(R.string.search_empty_group_result_tip_format), keyword.getValue());
                break;

            case PublicGroup:
                emptyTip = String.format(getApplication().getString(R.string.search_empty_public_group_result_tip_format), keyword.getValue());
                break;

            default:
                emptyTip = String.format("该类型暂不支持");
                break;
        }

        return emptyTip;
    }

    ///////////////////////////////////////////------人员------///////////////////////////////////////////

    void loadMoreStaff() {
        // Work runs on the app's shared IO executor and results come back on the main thread,
        // which LiveData.setValue in the handlers needs; the Disposable is kept so onCleared can
        // cancel a search that is still running.
        Disposable disposable = searchModel.searchStaff(keyword.getValue())
                .subscribeOn(Schedulers.from(ThreadPool.getInstance().getIoExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onStaffResult, this::onStaffError);
        disposables.add(disposable);
    }

    private void onStaffResult(SearchResultHolder2.StaffSearchResult result) throws Exception {
        // Only a null result or a null staff list counts as empty; an empty list goes through and
        // posts an empty searchResults.
        if (result == null || result.staffs == null) {
            showEmpty.setValue(true);
            return;
        }

        // Clearing before the loop replaces the previous page instead of appending to it: a first
        // result of 10 staff and a second of 5 leave 5 entries, not 15.
        searchResults.clear();
        for (StaffInfo info : result.staffs) {
            SearchComplexModel model = new SearchComplexModel(info);
            searchResults.add(model);
        }

        hasMore.setValue(!result.hasMore);
        results.setValue(searchResults);
    }

    private void onStaffError(Throwable throwable) throws Exception {
        showEmpty.setValue(true);
        TaurusLogger.errorWithThrowable("TaurusSearch", "CategorySearchViewModel", "loadMoreStaffSearchResult:", throwable);
    }

    ///////////////////////////////////////////------群组------///////////////////////////////////////////

    void loadMoreGroup(boolean isLoadMore) {
        Disposable disposable = searchModel.searchGroups(keyword.getValue(), isLoadMore)
                .subscribeOn(Schedulers.from(ThreadPool.getInstance().getIoExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onGroupResult, this::onGroupError);
        disposables.add(disposable);
    }

    private void onGroupResult(SearchResultHolder2.GroupSearchResult result) throws Exception {
        // Unlike staff and organization, an empty group list also shows the empty state, and
        // searchResults keeps its previous contents.
        if (result == null || result.groups == null || result.groups.size() <= 0) {
            showEmpty.setValue(true);
            return;
        }

        searchResults.clear();
        for (GroupList info : result.groups) {
            SearchComplexModel model = new SearchComplexModel(info);
            searchResults.add(model);
        }
        hasMore.setValue(!result.hasMore);
        results.setValue(searchResults);
    }

    private void onGroupError(Throwable throwable) throws Exception {
        showEmpty.setValue(true);
        TaurusLogger.errorWithThrowable("TaurusSearch", "CategorySearchViewModel", "loadMoreGroupSearchResult:", throwable);
    }

    ///////////////////////////////////////////------公开群------///////////////////////////////////////////

    void loadMorePublicGroup(boolean isLoadMore) {
        // Same flow as loadMoreGroup, but the query is ContactSearchModel.searchGroupsLocal.
        Disposable disposable = searchModel.searchGroupsLocal(keyword.getValue(), isLoadMore)
                .subscribeOn(Schedulers.from(ThreadPool.getInstance().getIoExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPublicGroupResult, this::onPublicGroupError);
        disposables.add(disposable);
    }

    private void onPublicGroupResult(SearchResultHolder2.GroupSearchResult result) throws Exception {
        if (result == null || result.groups == null || result.groups.size() <= 0) {
            showEmpty.setValue(true);
            return;
        }

        searchResults.clear();
        for (GroupList info : result.groups) {
            SearchComplexModel model = new SearchComplexModel(info);
            searchResults.add(model);
        }
        hasMore.setValue(!result.hasMore);
        results.setValue(searchResults);
    }

    private void onPublicGroupError(Throwable throwable) throws Exception {
        showEmpty.setValue(true);
        TaurusLogger.errorWithThrowable("TaurusSearch", "CategorySearchViewModel", "loadMorePublicGroupSearchResult:", throwable);
    }

    ///////////////////////////////////////////------组织------///////////////////////////////////////////

    void loadMoreOrganization() {
        Disposable disposable = searchModel.searchOrganization(keyword.getValue())
                .subscribeOn(Schedulers.from(ThreadPool.getInstance().getIoExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onOrganizationResult, this::onOrganizationError);
        disposables.add(disposable);
    }

    private void onOrganizationResult(SearchResultHolder2.OrganizationSearchResult result) throws Exception {
        // As with staff, only a null result or a null list shows the empty state; an empty
        // organization list posts an empty searchResults.
        if (result == null || result.organizations == null) {
            showEmpty.setValue(true);
            return;
        }

        this.searchResults.clear();
        for (OrganizationItem info : result.organizations) {
            SearchComplexModel model = new SearchComplexModel(info);
            searchResults.add(model);
        }

        hasMore.setValue(!result.hasMore);
        results.setValue(this.searchResults);
    }

    private void onOrganizationError(Throwable throwable) throws Exception {
        showEmpty.setValue(true);
        TaurusLogger.errorWithThrowable("TaurusSearch", "CategorySearchViewModel", "loadMoreOrganizationSearchResult:", throwable);
    }

    ///////////////////////////////////////////------消息------///////////////////////////////////////////

    @Deprecated
    void loadMoreChat() {
        Disposable disposable = searchModel.searchComplex(keyword.getValue(), false)
                .subscribeOn(Schedulers.from(ThreadPool.getInstance().getIoExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onChatResult, this::onChatError);
        disposables.add(disposable);
    }

    private void onChatResult(SearchResultHolder2.ComplexSearchResult result) throws Exception {
        // This handler clears searchResults before the null check, so a null result leaves the
        // shared list empty without posting it to results.
        this.searchResults.clear();
        if (result == null || result.complexResults == null) {
            showEmpty.setValue(true);
            return;
        }

        // The complex search already returns SearchComplexModel items, so they are added without
        // wrapping.
        this.searchResults.addAll(result.complexResults);
        hasMore.setValue(!result.hasMore);
        results.setValue(this.searchResults);
    }

    private void onChatError(Throwable throwable) throws Exception {
        showEmpty.setValue(true);
        TaurusLogger.errorWithThrowable("TaurusSearch", "CategorySearchViewModel", "loadMoreChatSearchResult:", throwable);
    }

    @Override
    public void onCleared() {
        // Disposing cancels any pending searches, so no handler touches LiveData or searchResults
        // once the ViewModel is cleared.
        disposables.dispose();
    }
}
