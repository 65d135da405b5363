/*
 * Fetches one page of search results from StaffApi, either contacts or the attention list,
 * depending on the mode fixed at construction. Each request is wrapped in an Observable that
 * starts the call on subscribe, emits once and completes. search() resets the paging cursor, while
 * loadMore() reuses the cursor stored by the last successful response, so loadMore only continues
 * a search already made. Both modes gather pages into one shared SearchPageResult that is emitted
 * every time, cleared on a fresh search and appended to on load more. Attention responses also
 * push this page's staff list and disabled ids to the presenter as an event.
 */
package com.alibaba.taurus.contactselect.components.contactsearch;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringDef;
import android.text.TextUtils;

import com.alibaba.dinggov.bundle.contact.model.AttentionListModel;
import com.alibaba.dinggov.bundle.contact.model.ContactData;
import com.alibaba.dinggov.bundle.contact.model.ContactModel;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import taurus.ApiError;
import taurus.AttentionQuery;
import taurus.ContactFilter;
import taurus.ContactSearchVO;
import taurus.ContactSearchVO.SearchPageResult;
import taurus.ItemData;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import taurus.SessionManager;
import taurus.SignCallback;
import taurus.SimpleNetworkCallback;
import taurus.StaffApi;
import taurus.TaurusLogger;
import taurus.TaurusSdk;

public class ContactSearchModel {
    /**
     * Limits the String mode passed to the constructor to the two constants below; with SOURCE
     * retention this is checked only by tooling, not at runtime.
     */
    @StringDef({SearchType.ATTENTION, SearchType.CONTACT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface SearchType {
        String CONTACT = "contact";
        String ATTENTION = "attention";
    }

    private String searchType;
    /**
     * Paging cursor taken from the last response; empty means start from the first page.
     */
    private String nextPageIndex = "";
    private StaffApi contactService = TaurusSdk.getService(StaffApi.class);
    private ContactSearchVO searchVO = new ContactSearchVO();
    /**
     * Holds the results gathered across pages; this same instance is emitted for every page, so
     * subscribers see it grow.
     */
    private SearchPageResult searchResult = new SearchPageResult();
    private ContactSearchPresenter presenter;

    ContactSearchModel(@SearchType String searchType, ContactSearchPresenter presenter) {
        searchVO.result = searchResult;
        this.searchType = searchType;
        this.presenter = presenter;
    }

    Observable<SearchPageResult> search(String searchText, String myContactDomainCode, String tenantId, String remoteSelectSceneCode) {
        // Resetting the cursor before the request is built makes the filter ask for the first
        // page.
        nextPageIndex = "";
        return buildSearchObservable(searchText, myContactDomainCode, tenantId, false, remoteSelectSceneCode);
    }

    Observable<SearchPageResult> loadMore(String searchText, String myContactDomainCode, String tenantId, String remoteSelectSceneCode) {
        return buildSearchObservable(searchText, myContactDomainCode, tenantId, true, remoteSelectSceneCode);
    }

    private Observable<SearchPageResult> buildSearchObservable(String searchText, String myContactDomainCode, String tenantId,
                                                               boolean isLoadMore, String remoteSelectSceneCode) {
        // Stays null if searchType matches neither constant.
        Observable<SearchPageResult> searchResultObservable = null;
        if (searchType.equals(SearchType.CONTACT)) {
            ContactFilter contactFilter = new ContactFilter();
            contactFilter.tenantId = tenantId;
            contactFilter.name = searchText;
            contactFilter.code = SessionManager.getInstance().getUserId();
            contactFilter.email = myContactDomainCode;
            // In contact mode the cursor travels in orgId, and a fresh search sends an empty one;
            // the page size of 20 is what the hasMore checks below compare against.
            contactFilter.orgId = isLoadMore ? nextPageIndex : "";
            contactFilter.pageSize = 20;
            contactFilter.region = remoteSelectSceneCode;

            // The emitter is handed to the callback so the asynchronous response can finish the
            // stream.
            searchResultObservable = Observable.create(emitter -> requestContacts(contactFilter, isLoadMore, emitter));
        } else if (searchType.equals(SearchType.ATTENTION)) {
            AttentionQuery query = new AttentionQuery();
            // Attention mode puts the cursor in keyword, the page size in pageNum and the search
            // text in sortField; it sends the stored cursor even for search(), which has just
            // emptied it.
            query.keyword = nextPageIndex;
            query.pageNum = 20;
            query.sortField = searchText;
            searchResultObservable = Observable.create(emitter -> requestAttention(query, isLoadMore, emitter));
        }
        return searchResultObservable;
    }

    private void requestContacts(ContactFilter contactFilter, boolean isLoadMore, @NonNull final ObservableEmitter<SearchPageResult> emitter) throws Exception {
        contactService.queryContactByPhone(contactFilter, new SignCallback<ContactData>() {
            @Override
            public void onError(@NonNull ApiError error) {
                TaurusLogger.info("ContactSelect", "ContactSearchModel", "onError: " + error.errorMsg);
                // Code and message are joined as "code#message"; tryOnError does not route the
                // error to the global handler if the stream has already ended.
                if (!emitter.isDisposed()) {
                    emitter.tryOnError(new Throwable(error.getErrorCode() + "#" + error.getErrorMsg()));
                }
            }

            @Override
            public void onSuccess(@Nullable ContactData contactData) {
                // A cancelled search leaves the shared result and the cursor as they are.
                if (emitter.isDisposed()) {
                    return;
                }
                // A null response emits the gathered result unchanged and leaves the cursor as it
                // was.
                if (contactData == null) {
                    emitter.onNext(searchResult);
                    emitter.onComplete();
                    return;
                }
                TaurusLogger.info("ContactSelect", "ContactSearchModel", "onSuccess: " + (contactData.contactModelList != null ? contactData.contactModelList.size() : 0));
                List<ContactModel> contactRespDOList = contactData.contactModelList;
                // The cursor is stored even when the list is null, so the next loadMore continues
                // from it.
                nextPageIndex = contactData.nextIndex;
                if (!isLoadMore) {
                    searchResult.items.clear();
                }
                // With a null list, hasMore keeps its previous value.
                if (contactRespDOList != null) {
                    // hasMore is false only when there is no next cursor and fewer than 20 items
                    // came back: an empty cursor with 7 items gives false, an empty cursor with 20
                    // items gives true, and any non-empty cursor gives true.
                    searchResult.hasMore = TextUtils.isEmpty(nextPageIndex) && contactRespDOList.size() < 20 ? false : true;
                    if (contactRespDOList.size() > 0) {
                        // Entries equal to incoming ones are removed first, so a contact returned
                        // again appears once, moved to its new place at the end.
                        searchResult.items.removeAll(contactRespDOList);
                        searchResult.items.addAll(contactRespDOList);
                    }
                }
                emitter.onNext(searchResult);
                emitter.onComplete();
            }
        });
    }

    private void requestAttention(AttentionQuery attentionQry, boolean isLoadMore, @NonNull final ObservableEmitter<SearchPageResult> emitter) throws Exception {
        contactService.queryAttentionList(attentionQry, new SimpleNetworkCallback<AttentionListModel>() {
            @Override
            public void onError(@NonNull ApiError error) {
                TaurusLogger.info("ContactSelect", "ContactSearchModel", "onError: " + error.errorMsg);
                if (!emitter.isDisposed()) {
                    emitter.tryOnError(new Throwable(error.getErrorCode() + "#" + error.getErrorMsg()));
                }
            }

            @Override
            public void onSuccess(@Nullable AttentionListModel attentionListVO) {
                if (emitter.isDisposed()) {
                    return;
                }
                // Each attention entry is converted twice: to a ContactModel for the result list
                // and to a selection model for the event.
                List<ContactModel> specialAttentionList = new ArrayList<>();
                List<String> contactDisableSelectedIds = new ArrayList<>();
                List<ContactSelectModel> staffModels = new ArrayList<>();
                if (attentionListVO == null || attentionListVO.specialAttentionList == null) {
                    emitter.onNext(searchResult);
                    emitter.onComplete();
                    return;
                }
                for (AttentionListModel.AttentionModel attentionModel : attentionListVO.specialAttentionList) {
                    specialAttentionList.add(attentionModel.convertToContact());
                    staffModels.add(new ContactSelectModel(attentionModel.convertToStaff()));
                    // Entries whose visibility model is present and marked not visible are
                    // collected by account id under "contactDisableSelectedIds".
                    if (attentionModel.visibilityServiceTypeModel != null && !attentionModel.visibilityServiceTypeModel.visibility) {
                        contactDisableSelectedIds.add(attentionModel.accountId);
                    }
                }

                // This event goes out before the result is emitted and carries only this page's
                // entries, not the gathered list.
                ItemData itemData = new ItemData<>("EVENT_TRANSFER_CONTACT");
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("contactDisableSelectedIds", (ArrayList<String>) contactDisableSelectedIds);
                itemData.extras = bundle;
                itemData.data = staffModels;
                presenter.dispatchEvent(itemData);

                nextPageIndex = attentionListVO.nextIndex;
                if (!isLoadMore) {
                    searchResult.items.clear();
                }
                // Same rule as contact mode: no cursor and fewer than 20 entries ends paging.
                searchResult.hasMore = TextUtils.isEmpty(nextPageIndex) && specialAttentionList.size() < 20 ? false : true;

                if (specialAttentionList.size() > 0) {
                    searchResult.items.removeAll(specialAttentionList);
                    searchResult.items.addAll(specialAttentionList);
                }
                emitter.onNext(searchResult);
                emitter.onComplete();
            }
        });
    }
}
