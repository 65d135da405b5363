/*
 * Backs a paged list of blocked entries: loadBlockedList fetches a page through StaffApi, merges
 * it into the shared page state and posts it on pageLiveData. loadingLiveData and a toast report
 * progress and errors. The next page's cursor is kept in startIndex between calls, so a reload
 * must come before any continuation call. removeBlocked drops one entry locally once its server
 * call succeeds. If TaurusSdk returns no StaffApi, both methods do nothing.
 */
package com.alibaba.taurus.activity.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import android.text.TextUtils
import com.alibaba.dinggov.bundle.contact.model.PageBlockedModel
import com.alibaba.dinggov.util.ToastUtil
import taurus.ApiError
import taurus.BlockedListState
import taurus.ContactFilter
import taurus.SimpleNetworkCallback
import taurus.StaffApi
import taurus.TaurusLog4
import taurus.TaurusSdk

class BlockedViewModel(context : Application) : AndroidViewModel(context) {
    /**
     * Cursor from the last successful page. Empty means start from the first page.
     */
    private var startIndex: String? = ""
    val blockedLiveData = MutableLiveData<PageBlockedModel.BlockedModel>()
    val pageLiveData = MutableLiveData<BlockedListState>()
    val loadingLiveData = MutableLiveData<Boolean>()
    /**
     * A single mutable page instance is reused and posted again after each change, so observers
     * always receive the same list object.
     */
    val page = BlockedListState()

    fun setStartIndex(startIndex: String?) {
        this.startIndex = startIndex
    }

    // refresh == true continues from the saved start index; false reloads from the first page
    fun loadBlockedList(refresh : Boolean) {
        val staffApi = TaurusSdk.getService(StaffApi::class.java)
        staffApi?.let {
            if (!refresh){
                loadingLiveData.value = true
            }
            val contactFilter = ContactFilter()
            // The cursor travels in the filter's orgId field. For example, after a page returned
            // nextIndex "20", loadBlockedList(true) sends "20" and loadBlockedList(false) sends
            // "".
            contactFilter.orgId = if (refresh) startIndex else ""
            staffApi.queryBlockedPage(contactFilter, object : SimpleNetworkCallback<PageBlockedModel>() {
                override fun onSuccess(t: PageBlockedModel?) {
                    loadingLiveData.value = false
                    t?.let {
                        // Saved before merging so that the next continuation call uses it. A null
                        // nextIndex is stored as it is.
                        setStartIndex(t.nextIndex)
                        if (!refresh){
                            page.blockedList.clear()
                        }
                        t.blockedModelList?.let {
                            // Removing equal entries first keeps re-fetched items from being
                            // listed twice. They move to the end in server order.
                            page.blockedList.removeAll(t.blockedModelList)
                            page.blockedList.addAll(t.blockedModelList)
                            // hasUpdate is true only while the server returns a non-empty
                            // nextIndex. It is left unchanged when the page has no list.
                            page.hasUpdate = !TextUtils.isEmpty(t.nextIndex)
                        }
                        // LiveData.setValue must run on the main thread, so this callback has to
                        // be delivered there.
                        pageLiveData.value = page
                    } ?: TaurusLog4.logError("getBlockedList ", " $t")
                }

                override fun onError(error: ApiError) {
                    ToastUtil.showToast(getApplication<Application>(), error.errorMsg)
                    loadingLiveData.value = false
                    TaurusLog4.logError("getBlockedList", error.getErrorMsg())
                }
            })
        }
    }

    fun removeBlocked(model: PageBlockedModel.BlockedModel) {
        val staffApi = TaurusSdk.getService(StaffApi::class.java)
        staffApi?.let {
            loadingLiveData.value = true
            staffApi.checkFollow(model.userId.toString(), object : SimpleNetworkCallback<Boolean>() {
                // On success the entry is removed locally, whatever the returned Boolean says.
                override fun onSuccess(removed: Boolean?) {
                    loadingLiveData.value = false
                    page.blockedList.remove(model)
                    pageLiveData.value = page
                }

                override fun onError(error: ApiError) {
                    ToastUtil.showToast(getApplication<Application>(), error.errorMsg)
                    loadingLiveData.value = false
                    TaurusLog4.logError("removeBlocked", error.getErrorMsg())
                }
            })
        }
    }
}
