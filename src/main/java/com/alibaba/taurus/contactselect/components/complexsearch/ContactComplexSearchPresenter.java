/*
 * Runs the combined contact search and keeps its results for the view. complexSearch zips the
 * staff, organization and group queries into one shared SearchResultHolder and shows it on the
 * main thread. Each load-more method replaces one section of that same holder and shows the whole
 * holder again. Staff results are also converted to ContactSelectModel items and dispatched as
 * EVENT_TRANSFER_CONTACT. onStart must run before any search, because it creates the model the
 * searches use, and onDestroy disposes every running subscription.
 */
package com.alibaba.taurus.contactselect.components.complexsearch;

import android.os.Bundle;

import com.alibaba.dinggov.ui.components.BaseComponentPresenter;
import com.alibaba.taurus.contactselect.models.ContactSelectExternalParams;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;
import com.alibaba.taurus.model.SearchStaff;

import java.util.ArrayList;
import java.util.List;

import taurus.ContactComplexSearchModel;
import taurus.ItemData;
import taurus.SearchResultHolder;
import taurus.SessionManager;
import taurus.TaurusLogger;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class ContactComplexSearchPresenter extends
        BaseComponentPresenter<ContactComplexSearchView> {


    private static final String TAG = "ContactComplexSearchPre";
    private ContactComplexSearchModel contactComplexSearchModel;
    private ContactSelectExternalParams contactSelectExternalParams;
    /**
     * A single holder lives for the presenter's lifetime. A load-more updates only its own
     * section, so the other two sections keep their last results.
     */
    private SearchResultHolder contactComplexSearchVO = new SearchResultHolder();
    private String tenantId;
    /**
     * Collects every search subscription so onDestroy can cancel them together. After dispose,
     * RxJava disposes any later additions at once.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Override
    public void onStart(Bundle arguments) {
        // A null Bundle becomes an empty one, so tenantId falls back to the session realm id.
        // A missing contactSelectExternalParams entry falls back to default params, which the
        // model and postValue read.
        if (arguments == null) {
            arguments = new Bundle();
        }
        tenantId = arguments.getString("tenantId", SessionManager.getInstance().getRealmId());
        contactSelectExternalParams = (ContactSelectExternalParams) arguments.getSerializable("contactSelectExternalParams");
        if (contactSelectExternalParams == null) {
            contactSelectExternalParams = new ContactSelectExternalParams();
        }
        contactComplexSearchModel = new ContactComplexSearchModel(contactSelectExternalParams);
    }

    /**
     * zip emits only after all three queries emit, and an error in any one of them goes to the
     * error branch, which tells the view through onSearchError.
     */
    public void complexSearch(String key) {
        Disposable disposable = Observable.zip(
                contactComplexSearchModel.searchStaff(key, tenantId),
                contactComplexSearchModel.searchOrganizations(key, false),
                contactComplexSearchModel.searchGroups(key),
                (staffResult, organizationResult, groupResult) -> {
                    // The combiner runs on the sources' emitting thread, before observeOn. So the
                    // staff event is dispatched there, even when no view is attached.
                    postValue(staffResult);
                    contactComplexSearchVO.staffResult = staffResult;
                    contactComplexSearchVO.organizationResult = organizationResult;
                    contactComplexSearchVO.groupResult = groupResult;
                    return contactComplexSearchVO;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        complexSearchVo -> {
                            if (getView() != null) {
                                getView().onSearchSuccess();
                                getView().showSearchResult(complexSearchVo);
                            }
                        },
                        throwable -> {
                            // Unlike the load-more methods, a failure of the initial search is
                            // reported to the view as well as logged.
                            TaurusLogger.errorWithThrowable("ContactSelect", TAG,
                                    "complexSearch:", throwable);
                            if (getView() != null) {
                                getView().onSearchError();
                            }
                        });
        compositeDisposable.add(disposable);
    }

    /**
     * Converts each SearchStaff to a ContactSelectModel. If items is null, an empty list is still
     * dispatched, so listeners get a result for every staff response.
     */
    private void postValue(SearchResultHolder.StaffResult staffResult) {
        List<ContactSelectModel> selectModels = new ArrayList<>();
        if (staffResult.items != null) {
            for (SearchStaff item : staffResult.items) {
                ContactSelectModel model = new ContactSelectModel(item);
                selectModels.add(model);
            }
        }
        // The extras carry the caller's new-chat flag and property visibility list so receivers
        // can render the contacts the same way.
        ItemData<List<?>> staffSearchItem = new ItemData<>("EVENT_TRANSFER_CONTACT");
        Bundle staffSearchExtra = new Bundle();
        staffSearchExtra.putBoolean("is_create_new_chat", contactSelectExternalParams.isFromCreateNewChat);
        staffSearchExtra.putStringArrayList("key_contact_visibility_list", contactSelectExternalParams.propertyVisibilityList);
        staffSearchItem.extras = staffSearchExtra;
        staffSearchItem.data = selectModels;
        dispatchEvent(staffSearchItem);
    }

    /**
     * Uses the model's searchMoreStaff for the next staff page. A failure is only logged, and the
     * view keeps what it already shows.
     */
    public void loadMoreStaffSearchResult(String key) {
        Disposable disposable = contactComplexSearchModel.searchMoreStaff(key, tenantId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        staffResult -> {
                            if (getView() != null) {
                                postValue(staffResult);
                                // The staff event and holder update happen only while a view is
                                // attached, unlike in complexSearch.
                                contactComplexSearchVO.staffResult = staffResult;
                                getView().showSearchResult(contactComplexSearchVO);
                            }
                        },
                        throwable -> {
                            TaurusLogger.errorWithThrowable("ContactSelect", TAG,
                                    "loadMoreStaffSearchResult:", throwable);
                        });
        compositeDisposable.add(disposable);
    }


    public void loadMoreOrganizationSearchResult(String key) {
        // The true flag asks searchOrganizations for further results, where complexSearch passes
        // false for the first page.
        Disposable disposable = contactComplexSearchModel.searchOrganizations(key, true)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        organizationResult -> {
                            if (getView() != null) {
                                contactComplexSearchVO.organizationResult = organizationResult;
                                getView().showSearchResult(contactComplexSearchVO);
                            }
                        },
                        throwable -> {
                            TaurusLogger.errorWithThrowable("ContactSelect", TAG,
                                    "loadMoreOrganizationSearchResult:", throwable);
                        });
        compositeDisposable.add(disposable);
    }

    void loadMoreGroupSearchResult(String key) {
        // Group paging uses a separate searchMoreGroups call. As with the other load-more methods,
        // an error only reaches the log.
        Disposable disposable = contactComplexSearchModel.searchMoreGroups(key)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        groupResult -> {
                            if (getView() != null) {
                                contactComplexSearchVO.groupResult = groupResult;
                                getView().showSearchResult(contactComplexSearchVO);
                            }
                        },
                        throwable -> {
                            TaurusLogger.errorWithThrowable("ContactSelect", TAG,
                                    "loadMoreGroupSearchResult:", throwable);
                        });
        compositeDisposable.add(disposable);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels in-flight searches so their callbacks cannot touch a view that is gone.
        compositeDisposable.dispose();
    }
}
