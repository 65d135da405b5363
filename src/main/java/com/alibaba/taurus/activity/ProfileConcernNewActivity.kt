/*
 * Builds the concern settings as a dynamic form: a serializable SubPageData extra supplies groups
 * of item models, and each model becomes a FormItem in a FormAdapter. A single item-click listener
 * dispatches on each item's itemValueCode. "memoOption" opens the remark page with accountId and
 * default read from the item's itemsExt JSON. "specialAttentionOption" adds or removes special
 * attention depending on whether itemValue is "true". When a concern call fails, the opposite
 * value is written back into the item and the adapter is redrawn. As an ActivityHost it also gives
 * the form's code loading control, the context and a refresh hook.
 */
package com.alibaba.taurus.activity

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.alibaba.dinggov.ui.BaseActionBarActivity
import com.alibaba.dinggov.util.ToastUtil
import com.alibaba.taurus.user.kit.profile.form.IDynamic
import com.alibaba.taurus.user.kit.profile.form.model.SubPageData
import com.alibaba.taurus.user.kit.profile.form.widgets.FormContainer
import taurus.ActivityHost
import taurus.ApiError
import taurus.CastServiceController
import taurus.FormAdapter
import taurus.FormItem
import taurus.JsonUtils
import taurus.Refresher
import taurus.ResourceIds9
import taurus.Router
import taurus.SimpleNetworkCallback
import taurus.StaffApi
import taurus.TaurusLog4
import taurus.TaurusManager
import taurus.TaurusSdk

class ProfileConcernNewActivity : BaseActionBarActivity<Refresher>(), ActivityHost {

    private val loadingDialog = CastServiceController()
    private var subPageData: SubPageData? = null
    /**
     * Nullable, but assigned first thing in onCreate; both concern error callbacks depend on it to
     * redraw the reverted item.
     */
    private var adapter: FormAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(ResourceIds9.string.item_title_mark)
        // Created before the extra check, so the adapter exists even on the finish() path.
        adapter = FormAdapter(this)

        subPageData = intent.getSerializableExtra("PROFILE_SUB_PAGE") as SubPageData?
        if (subPageData == null) {
            finish()
            TaurusLog4.logError("ProfileConcernActivity", "userBean is null")
            return
        }
        val container = findViewById<FormContainer>(ResourceIds9.id.form_recycler)
        container.setAdapter(adapter)
        adapter!!.setListener(object : IDynamic.ItemClickListener<FormItem> {
            override fun accept(profileItemInfoModel: FormItem) {
                // Item codes other than these two are ignored on click.
                when (profileItemInfoModel.item.itemValueCode) {
                    "memoOption" -> {
                        // Safe calls let a null parse result turn into null arguments;
                        // openRemarkPage then refuses an empty accountId.
                        val itemsExt=JsonUtils.parseObject(profileItemInfoModel.item.itemsExt)
                        openRemarkPage(itemsExt?.getString("accountId"),
                                JsonUtils.parseObject(profileItemInfoModel.item.itemsExt)?.getString("default"))
                    }
                    "specialAttentionOption" -> {
                        val itemsExt=JsonUtils.parseObject(profileItemInfoModel.item.itemsExt)
                        val accountId=itemsExt?.getString("accountId")
                        // Without an accountId in itemsExt the click sends no request and the
                        // item's value is left as is.
                        if (accountId!=null){
                            // TextUtils.equals is null-safe: a null itemValue, or any text other
                            // than exactly "true" (e.g. "TRUE"), takes the removal branch.
                            if (TextUtils.equals(profileItemInfoModel.item.itemValue,"true")){
                                addConcern(accountId,profileItemInfoModel);
                            } else{
                                removeConcern(accountId,profileItemInfoModel)
                            }
                        }
                    }
                }
            }
        })
        // Flattens the groups in order, e.g. groups holding 2 and 1 models give 3 items: the first
        // group's two, then the third.
        val list = ArrayList<FormItem>()
        subPageData!!.itemGroupExt.forEach {
            it.itemModels.forEach { model ->
                list.add(FormItem(model))
            }
        }
        adapter!!.setItems(list)
    }

    private fun addConcern(accountId: String,formItem: FormItem) {
        loadingDialog.show(this, null)
        val staffApi = TaurusSdk.getService(StaffApi::class.java)
        staffApi?.checkAuthority(accountId, "20", object : SimpleNetworkCallback<Boolean>() {
            override fun onSuccess(result: Boolean?) {
                loadingDialog.dismiss()
                ToastUtil.showToast(TaurusManager.getApplication(), TaurusManager.getApplication().getString(ResourceIds9.string.item_concern_success))
            }

            override fun onError(apiError: ApiError) {
                loadingDialog.dismiss()
                // The item object is shared with the adapter, so changing it and calling
                // notifyDataSetChanged redraws the switch as off after a failed add.
                formItem.item.itemValue="false";
                adapter!!.notifyDataSetChanged();
                ToastUtil.showToast(this@ProfileConcernNewActivity, apiError.errorMsg)
                TaurusLog4.logError("addSpecialAttention", apiError.getErrorMsg())
            }
        })
    }

    private fun removeConcern(accountId: String,formItem: FormItem) {
        loadingDialog.show(this, null)
        val staffApi = TaurusSdk.getService(StaffApi::class.java)
        staffApi?.checkStatus(accountId, object : SimpleNetworkCallback<Boolean>() {
            override fun onSuccess(result: Boolean?) {
                loadingDialog.dismiss()
                ToastUtil.showToast(TaurusManager.getApplication(), TaurusManager.getApplication().getString(ResourceIds9.string.item_concern_cancel_success))
            }

            override fun onError(apiError: ApiError) {
                loadingDialog.dismiss()
                // Restores "true" after a failed removal, mirroring addConcern's revert.
                formItem.item.itemValue="true";
                adapter!!.notifyDataSetChanged();
                ToastUtil.showToast(this@ProfileConcernNewActivity, apiError.errorMsg)
                TaurusLog4.logError("addSpecialAttention", apiError.getErrorMsg())
            }
        })
    }

    override fun getLayoutId(): Int {
        return ResourceIds9.layout.activity_profile_concern_form
    }

    private fun openRemarkPage(accountId: String?,memo:String?) {
        // A null or empty accountId only logs and opens nothing.
        if (TextUtils.isEmpty(accountId)){
            TaurusLog4.logError("addSpecialAttention"," accountId is empty")
            return
        }
        // Uses the same route and extra keys as the older concern page, with accountId sent as
        // "staffId".
        Router.getInstance().build("/setting/profile_remark.html").withString("staffId", accountId).withString("memo",memo).navigation()
    }

    override fun showLoading() {
        loadingDialog.show(this, null)
    }

    override fun getContext(): Context {
        return this
    }

    override fun getActivity(): Activity {
        return this;
    }

    /**
     * No extra arguments are offered to the form.
     */
    override fun getExtras(): Bundle? {
        return null
    }

    override fun hideLoading() {
        loadingDialog.dismiss()
    }
    /**
     * Nothing is held that needs releasing.
     */
    override fun release() {

    }

    /**
     * Redraws from the current items, including any values changed by the concern callbacks.
     */
    override fun refresh() {
        adapter?.notifyDataSetChanged()
    }
}
