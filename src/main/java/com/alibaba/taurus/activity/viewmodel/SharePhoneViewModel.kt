/*
 * Loads pages of contacts who share their phone number through a direct RPC request built with
 * NetworkRequest. The results are kept in one ContactPage that is posted to pageLiveData after
 * each change. The cursor from each response is stored in startIndex and sent back on the next
 * continuation call. removeContact calls StaffApi.unfollow and, on success, drops the contact from
 * the page. On errors the code shows a toast, logs the message and clears loadingLiveData.
 */
package com.alibaba.taurus.activity.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import android.text.TextUtils
import com.alibaba.dinggov.bundle.contact.model.ContactData
import com.alibaba.dinggov.bundle.contact.model.ContactModel
import com.alibaba.dinggov.foundation.network.NetworkRequest
import com.alibaba.dinggov.util.ToastUtil
import taurus.ApiError
import taurus.ContactFilter
import taurus.NetworkService
import taurus.SimpleNetworkCallback
import taurus.StaffApi
import taurus.TaurusLog4
import taurus.TaurusSdk

class SharePhoneViewModel(context : Application) : AndroidViewModel(context) {
    private var startIndex: String? = ""
    val contactLiveData = MutableLiveData<ContactModel>()
    val pageLiveData = MutableLiveData<ContactPage>()
    val loadingLiveData = MutableLiveData<Boolean>()
    val page = ContactPage()

    fun setStartIndex(startIndex: String?) {
        this.startIndex = startIndex
    }

    // refresh == true continues from the saved start index; false reloads from the first page
    fun loadContacts(refresh : Boolean) {
        val contactFilter = ContactFilter()
        // As in the blocked list, the filter's orgId carries the cursor. Only it, pageSize and
        // returnTotalSize are sent as request parameters.
        contactFilter.orgId = if (refresh) startIndex else ""

        val networkService = TaurusSdk.getService(NetworkService::class.java)
        val requestBuilder = NetworkRequest.Builder()
            .setPath("/rpc/contact/pageSharedCellPhoneList")
        requestBuilder.addParam("startIndex", contactFilter.orgId)
        requestBuilder.addParam("pageSize", contactFilter.pageSize)
        requestBuilder.addParam("returnTotalSize", contactFilter.returnTotalSize)

        // Throws NullPointerException if TaurusSdk returns no NetworkService.
        networkService!!.executeAsyncWithCallback(
            requestBuilder.build(),
            ContactData::class.java,
            object : SimpleNetworkCallback<ContactData>() {
                override fun onSuccess(t: ContactData?) {
                    loadingLiveData.value = false
                    t?.let {
                        setStartIndex(t.nextIndex)
                        if (!refresh){
                            // A reload (refresh false) discards earlier pages before the new page
                            // is merged.
                            page.contacts.clear()
                        }
                        t.contactModelList?.let {
                            // Dropping entries equal to the incoming ones before appending avoids
                            // duplicates when pages overlap.
                            page.contacts.removeAll(t.contactModelList)
                            page.contacts.addAll(t.contactModelList)
                            // hasMore follows whether another cursor was returned: a nextIndex of
                            // "" or null gives false. With a null list, hasMore keeps its old
                            // value.
                            page.setHasMore(!TextUtils.isEmpty(t.nextIndex))
                        }
                        pageLiveData.value = page
                    } ?: TaurusLog4.logError("getBlockedList ", " $t")
                }

                override fun onError(error: ApiError) {
                    ToastUtil.showToast(getApplication<Application>(), error.errorMsg)
                    loadingLiveData.value = false
                    TaurusLog4.logError("getBlockedList", error.getErrorMsg())
                }
            }
        )
    }

    fun removeContact(model: ContactModel) {
        val staffApi = TaurusSdk.getService(StaffApi::class.java)
        staffApi?.let {
            loadingLiveData.value = true
            staffApi.unfollow(model.userId.toString(), object : SimpleNetworkCallback<Boolean>() {
                // The contact is dropped from the page on any success response, regardless of the
                // removed value.
                override fun onSuccess(removed: Boolean?) {
                    loadingLiveData.value = false
                    page.contacts.remove(model)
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

    /**
     * Mutable holder for the gathered contacts and for whether more pages can be fetched. One
     * instance lives as long as the view model.
     */
    class ContactPage {
        val contacts: MutableList<ContactModel> = mutableListOf()
        private var hasMore: Boolean = false

        fun getHasMore(): Boolean {
            return hasMore
        }

        fun setHasMore(hasMore: Boolean) {
            this.hasMore = hasMore
        }
    }
}
