/*
 * Works out which ding types a selector offers and which one is preselected, then hands both to
 * the view. onStart picks a tenant config key and a default type from the bundle's source type. It
 * reads the allowed types from config and makes sure "app" is among them. It then asks
 * UserRepository for permissions. On success the view gets a DingRequest with a permission map
 * keyed by code and the source type as remark. On error it gets a DingRequest without permissions.
 */
package com.alibaba.taurus.im.ding.components.crateding

import android.os.Bundle
import android.text.TextUtils
import com.alibaba.dinggov.ui.components.BaseComponentPresenter
import com.alibaba.fastjson.JSON
import com.alibaba.taurus.config.ConfigService
import com.alibaba.taurus.im.base.model.ding.DingModel
import com.alibaba.taurus.im.open.jsapi.JsApiDingServiceImpl
import taurus.ApiError
import taurus.DingRequest
import taurus.SignCallback
import taurus.TaurusLogger
import taurus.TaurusSdk
import taurus.UserPermissionResult
import taurus.UserRepository

class DingTypeSelectComponentPresenter() : BaseComponentPresenter<DingTypeSelectComponentView>() {

    override fun onStart(params: Bundle) {
        // The source type defaults to "chat". It decides the config key and where the default type
        // comes from: "JsApi" reads the JsApiDingModel extra's dingType, "modify_ding" reads the
        // DingModel's notifyType, and any other value keeps "app".
        val dingSourceType = params.getString("DingSourceType", "chat")
        var dingTypeDefaultValue: String? = "app"
        val fieldValueKey: String
        when {
            TextUtils.equals("JsApi", dingSourceType) -> {
                var model = params.getSerializable("JsApiDingModel") as JsApiDingServiceImpl.JsApiDingModel?
                fieldValueKey = "isv_ding_type"
                dingTypeDefaultValue = model?.dingType
            }
            TextUtils.equals("modify_ding", dingSourceType) -> {
                val model = params.getSerializable("DingDetailInfo") as DingModel?
                dingTypeDefaultValue = model?.notifyType
                fieldValueKey = "ding_type"
            }
            else -> {
                fieldValueKey = "ding_type"
            }
        }

        // The config value must be a JSON string array, with ["app"] as the fallback. Example: a
        // config of ["sms"] becomes ["app","sms"] after the next step, because "app" is inserted
        // at the front.
        val dingTypesStr = TaurusSdk.getService(ConfigService::class.java)!!.getConfig("tenant_config", fieldValueKey, "[\"app\"]")
        val dingTypes = JSON.parseArray(dingTypesStr, String::class.java)
        if (!dingTypes.contains("app")) {
            dingTypes.add(0, "app")
        }
        // A default type that is not in the list falls back to "app", and so does a null from a
        // missing model. The preselected value is therefore always one of the offered types.
        if (!dingTypes.contains(dingTypeDefaultValue)) {
            dingTypeDefaultValue = "app"
        }
        // If no UserRepository service is registered, the call is skipped and the view receives
        // nothing. The callback can fire after onStart returns, which is why getView() is
        // null-checked in both paths.
        TaurusSdk.getService(UserRepository::class.java)?.getFullConfig(DingRequest.retryDingTypes, object : SignCallback<List<UserPermissionResult>> {

            override fun onSuccess(result: List<UserPermissionResult>?) {
                handleResult(result as List<UserPermissionResult>)
            }

            override fun onError(error: ApiError?) {
                handleError(error as ApiError)
            }

            fun handleError(apiError: ApiError) {
                TaurusLogger.error("_IM_GD_", TAG, apiError.errorMsg)
                val view = getView()
                view?.showData(DingRequest(dingTypeDefaultValue, dingTypes))
            }

            fun handleResult(permissionList: List<UserPermissionResult>) {

                // When two entries share a code, the later one overwrites the earlier.
                val permission = HashMap<String, UserPermissionResult>()
                permissionList.iterator().forEach {
                    permission.put(it.code, it)
                }
                var dingRequest = DingRequest(dingTypeDefaultValue, dingTypes, permission)
                dingRequest.remark = dingSourceType
                val view = getView()
                view?.showData(dingRequest)
            }

        })
    }

    companion object {
        const val TAG = "DingTypeSelectComponentPresenter"
    }
}
