/*
 * Converts staff codes to account ids and organization ids to codes (and back) with asynchronous
 * gateway requests, then chains the id-to-code lookup to validate department picks. Each fetch
 * method gets the gateway base URL from the config service. It builds a list request that carries
 * the tenant id from the login manager and hands the response to a private callback, which
 * forwards a list or an error to the caller's interface. Validation runs in a fixed order: picked,
 * then disabled, then required. Each step rewrites the caller's list in place and moves on whether
 * its lookup succeeds or fails. When the network service is missing, a fetch only logs, so its
 * callback never fires.
 */
package taurus

import com.alibaba.dinggov.foundation.network.NetworkRequest
import com.alibaba.taurus.config.ConfigService
import com.alibaba.taurus.lightapp.doc.been.OrganizationBean
import com.alibaba.taurus.lightapp.doc.been.UserEmployeeAccountIds

class DocIdConverter {

    companion object {
        /**
         * Sends staffId as the employeeCodes list and parses each element as
         * UserEmployeeAccountIds. The caller's onSuccess fires only for a non-empty list; see
         * handleAccountIds.
         */
        fun fetchUidsByStaffIds(
            staffId: ArrayList<String>,
            callBack: StaffUidCallback
        ) {

            // Starts empty and is replaced only when a ConfigService is registered.
            var realm = ""
            val configService = TaurusSdk.getService(ConfigService::class.java)
            if (configService != null) {
                // URL type 2 is the gateway
                realm = configService.envConfig.getUrl(2)
            }


            var networkRequest: NetworkRequest? = null
            var networkService: NetworkService? =
                TaurusSdk.getService(NetworkService::class.java)

            // Without a network service nothing is sent and callBack is never called, so a caller
            // waiting on it gets no answer.
            if (networkService != null) {

                // tenantId is a single value taken from the current login's realmId, while
                // addParams sends the whole code list under one key. The "List" result type and
                // the element class passed below make the response a list of beans.
                networkRequest = NetworkRequest.Builder()
                            .setBaseUrl(realm)
                            .setResultType("List")
                            .addParam("tenantId", LoginManager.getInstance().realmId)
                            .addParams("employeeCodes", staffId)
                            .setPath("/rpc/fusion/listClientEmployeeAccountIds")
                            .build()

                networkService.executeAsyncWithCallback(
                        networkRequest,
                        UserEmployeeAccountIds::class.java,
                        StaffIdToUidCallback(callBack)
                )

            }else{
                TaurusLogger.error(
                    "doc",
                    "staffIdTransformUid",
                    "networkService is null"
                )
            }
        }

        /**
         * Adapts the generic network callback to StaffUidCallback and keeps the caller's callback
         * for the single response.
         */
        private class StaffIdToUidCallback internal constructor(callBack: StaffUidCallback) : SimpleNetworkCallback<Any>() {
            private val callBack: StaffUidCallback

            override fun onSuccess(response: Any?) {
                // The cast is unchecked: null passes through as null, and a response that is not
                // an ArrayList throws ClassCastException here.
                handleAccountIds(response as ArrayList<UserEmployeeAccountIds>?)
            }

            override fun onError(err: ApiError?) {
                // The server's code and message go to the caller unchanged, and the message is
                // logged afterwards.
                val errorCode: String = err!!.errorCode
                val errorMsg: String = err!!.errorMsg
                callBack.onError(errorCode, errorMsg)

                TaurusLogger.error(
                    "doc",
                    "staffIdTransformUid",
                    "networkService is fail" + err.errorMsg
                )
            }

            private fun handleAccountIds(response: ArrayList<UserEmployeeAccountIds>?) {
                // Empty and null are treated alike. A response with zero entries reaches the
                // caller as onError("-1", "result is null"), unlike the organization callbacks,
                // which pass an empty list on as success.
                if (response != null && response.size > 0) {

                    callBack.onSuccess(response)

                } else {

                    callBack.onError("-1", "result is null")
                }
            }

            init {
                this.callBack = callBack
            }
        }

        /**
         * Same request flow as fetchUidsByStaffIds, but it sends organizationCodes to the
         * code-to-id endpoint and parses OrganizationBean elements.
         */
        fun fetchOrgIdsByCodes(
            organizationCodes: ArrayList<String>,
            callBack: OrgBeanCallback
        ) {


            var realm = ""
            val configService = TaurusSdk.getService(ConfigService::class.java)
            if (configService != null) {
                // URL type 2 is the gateway
                realm = configService.envConfig.getUrl(2)
            }


            var networkRequest: NetworkRequest? = null
            var networkService: NetworkService? =
                TaurusSdk.getService(NetworkService::class.java)

            // Missing service: the error is logged and callBack is never invoked.
            if (networkService != null) {


                networkRequest = NetworkRequest.Builder()
                        .setBaseUrl(realm)
                        .setResultType("List")
                        .addParam("tenantId", LoginManager.getInstance().realmId)
                        .addParams("organizationCodes", organizationCodes)
                        .setPath("/rpc/client/listOrganizationIdsByCodes")
                        .build()

                networkService.executeAsyncWithCallback(
                        networkRequest,
                        OrganizationBean::class.java,
                        OrgCodeToIdCallback(callBack)
                )

            }else{
                TaurusLogger.error(
                    "doc",
                    "orgCodeTransformOrgId",
                    "networkService is null"
                )
            }


        }

        /**
         * Forwards organization lookups from the code-to-id request to an OrgBeanCallback.
         */
        private class OrgCodeToIdCallback internal constructor(callBack: OrgBeanCallback) : SimpleNetworkCallback<Any>() {
            private val callBack: OrgBeanCallback

            override fun onSuccess(response: Any?) {
                handleOrganizations(response as ArrayList<OrganizationBean>?)
            }

            override fun onError(err: ApiError?) {
                val errorCode: String = err!!.errorCode
                val errorMsg: String = err!!.errorMsg
                callBack.onError(errorCode, errorMsg)

                TaurusLogger.error(
                    "doc",
                    "orgCodeTransformOrgId",
                    "networkService is fail" + err.errorMsg
                )
            }

            private fun handleOrganizations(beans: ArrayList<OrganizationBean>?) {
                // Only null counts as failure. An empty list goes to onSuccess, so callers must
                // handle zero beans themselves.
                if (beans != null) {

                    callBack.onSuccess(beans)

                } else {

                    callBack.onError("-1", "response is null")
                }
            }

            init {
                this.callBack = callBack
            }
        }

        /**
         * Turns organization ids into codes. validateDepartments and its helpers call this for
         * each non-empty list.
         */
        fun fetchOrgCodesByIds(
            organizationIds: ArrayList<String>,
            callBack: OrgBeanCallback
        ) {

            var realm = ""
            val configService = TaurusSdk.getService(ConfigService::class.java)
            if (configService != null) {
                // URL type 2 is the gateway
                realm = configService.envConfig.getUrl(2)
            }


            var networkRequest: NetworkRequest? = null
            var networkService: NetworkService? =
                TaurusSdk.getService(NetworkService::class.java)

            if (networkService != null) {

                networkRequest = NetworkRequest.Builder()
                            .setBaseUrl(realm)
                            .setResultType("List")
                            .addParam("tenantId", LoginManager.getInstance().realmId)
                            .addParams("organizationIds", organizationIds)
                            .setPath("/rpc/client/listOrganizationCodesByIds")
                            .build()

                networkService.executeAsyncWithCallback(
                        networkRequest,
                        OrganizationBean::class.java,
                        OrgIdToCodeCallback(callBack)
                )
            }else{
                TaurusLogger.error(
                    "doc",
                    "orgIdTransformOrgCode",
                    "networkService is null"
                )
            }
        }

        /**
         * Behaves like OrgCodeToIdCallback and differs only in the log tag it writes.
         */
        private class OrgIdToCodeCallback internal constructor(callBack: OrgBeanCallback) : SimpleNetworkCallback<Any>() {
            private val callBack: OrgBeanCallback

            override fun onSuccess(response: Any?) {
                handleOrganizations(response as ArrayList<OrganizationBean>?)
            }

            override fun onError(err: ApiError?) {
                val errorCode: String = err!!.errorCode
                val errorMsg: String = err!!.errorMsg
                callBack.onError(errorCode, errorMsg)

                TaurusLogger.error(
                    "doc",
                    "orgIdTransformOrgCode",
                    "networkService is fail" + err.errorMsg
                )
            }

            private fun handleOrganizations(beans: ArrayList<OrganizationBean>?) {
                // An empty list reaches the chain callbacks as success with no beans, which leaves
                // that department list empty.
                if (beans != null) {
                    callBack.onSuccess(beans)

                } else {
                    callBack.onError("-1", "response is null")

                }
            }

            init {
                this.callBack = callBack
            }
        }

        /**
         * Reads key from "app_config" and passes def as text for the default. parseBoolean is true
         * only for "true" in any case, so with def = true a stored "yes" or "1" returns false. The
         * result is def only when the service is missing or the lookup returns null.
         */
        @JvmStatic
        fun getBooleanConfig(key: String, def: Boolean): Boolean {
            var bool = def
            val configService = TaurusSdk.getService(ConfigService::class.java)
            if (configService != null) {
                val string = configService.getRemoteConfig("app_config",key,def.toString())
                if (string != null) {
                    bool = java.lang.Boolean.parseBoolean(string)
                }
            }
            return bool
        }

        /**
         * Entry point of the three-step chain. The same list instances are cleared and refilled
         * with organization codes, and then they are passed to success, so the caller's own lists
         * change.
         */
        fun validateDepartments(
            pickedDepartmentsList: ArrayList<String>,
            disabledDepartmentsList: ArrayList<String>,
            requiredDepartmentsList: ArrayList<String>,
            callBack: DepartmentPickCallback
        ) {
            // An empty picked list skips its request and goes straight to the disabled step, so no
            // request is made with no ids.
            if (pickedDepartmentsList.size > 0) {
                fetchOrgCodesByIds(pickedDepartmentsList, PickedOrgsCallback(pickedDepartmentsList, disabledDepartmentsList, requiredDepartmentsList, callBack))
            } else {
                checkDisabledDepartments(pickedDepartmentsList, disabledDepartmentsList, requiredDepartmentsList, callBack)
            }
        }

        private fun checkDisabledDepartments(
            pickedDepartmentsList: ArrayList<String>,
            disabledDepartmentsList: ArrayList<String>,
            requiredDepartmentsList: ArrayList<String>,
            callBack: DepartmentPickCallback
        ) {
            // Second step. It is reached either directly or from PickedOrgsCallback after the
            // picked list has been rewritten.
            if (disabledDepartmentsList.size > 0) {
                fetchOrgCodesByIds(disabledDepartmentsList, DisabledOrgsCallback(disabledDepartmentsList, pickedDepartmentsList, requiredDepartmentsList, callBack))
            } else {
                checkRequiredDepartments(pickedDepartmentsList, disabledDepartmentsList, requiredDepartmentsList, callBack)
            }
        }

        private fun checkRequiredDepartments(
            pickedDepartmentsList: ArrayList<String>,
            disabledDepartmentsList: ArrayList<String>,
            requiredDepartmentsList: ArrayList<String>,
            callBack: DepartmentPickCallback
        ) {
            // Last step. With no required ids, success fires at once with whatever the earlier
            // steps left in the other two lists.
            if (requiredDepartmentsList.size > 0) {
                fetchOrgCodesByIds(requiredDepartmentsList, RequiredOrgsCallback(requiredDepartmentsList, callBack, pickedDepartmentsList, disabledDepartmentsList))
            } else {
                callBack.success(pickedDepartmentsList, disabledDepartmentsList, requiredDepartmentsList)
            }
        }

        /**
         * Step 1 callback. It replaces the picked ids with their organization codes and always
         * continues to the disabled step.
         */
        private class PickedOrgsCallback internal constructor(private val pickedDepartmentsList: ArrayList<String>, private val disabledDepartmentsList: ArrayList<String>, private val requiredDepartmentsList: ArrayList<String>, private val callBack: DepartmentPickCallback) : OrgBeanCallback {
            override fun onSuccess(beans: ArrayList<OrganizationBean>?) {

                // The list is cleared before refilling, so the codes replace the ids rather than
                // being appended. For example, picked [id1, id2] with one bean whose code is c1
                // becomes [c1].
                pickedDepartmentsList.clear()
                if (beans != null && beans.size > 0) {
                    for (i in beans.indices) {
                        pickedDepartmentsList.add(beans.get(i).organizationCode)
                    }
                }
                checkDisabledDepartments(pickedDepartmentsList, disabledDepartmentsList, requiredDepartmentsList, callBack)
            }

            override fun onError(errorCode: String, errorMessage: String) {

                // On failure the picked list is emptied, not left holding ids, so success later
                // reports no picked departments.
                pickedDepartmentsList.clear()
                checkDisabledDepartments(pickedDepartmentsList, disabledDepartmentsList, requiredDepartmentsList, callBack)
            }
        }

        /**
         * disabledList Callback: 2
         */
        private class DisabledOrgsCallback internal constructor(private val disabledDepartmentsList: ArrayList<String>, private val pickedDepartmentsList: ArrayList<String>, private val requiredDepartmentsList: ArrayList<String>, private val callBack: DepartmentPickCallback) : OrgBeanCallback {
            /**
             * Step 2 callback. It rewrites the disabled list the same way and then hands off to
             * the required step.
             */
            override fun onSuccess(beans: ArrayList<OrganizationBean>?) {

                disabledDepartmentsList.clear()
                if (beans != null && beans.size > 0) {
                    for (i in beans.indices) {
                        disabledDepartmentsList.add(beans.get(i).organizationCode)
                    }
                }
                checkRequiredDepartments(pickedDepartmentsList, disabledDepartmentsList, requiredDepartmentsList, callBack)
            }

            override fun onError(errorCode: String, errorMessage: String) {

                // A failed lookup leaves the disabled list empty, and the chain still goes on to
                // the required step.
                disabledDepartmentsList.clear()
                checkRequiredDepartments(pickedDepartmentsList, disabledDepartmentsList, requiredDepartmentsList, callBack)
            }
        }

        /**
         * requireList Callback: 3
         */
        private class RequiredOrgsCallback internal constructor(private val requiredDepartmentsList: ArrayList<String>, private val callBack: DepartmentPickCallback, private val pickedDepartmentsList: ArrayList<String>, private val disabledDepartmentsList: ArrayList<String>) : OrgBeanCallback {
            /**
             * Step 3 callback. Both branches end in success, so the chain always completes once it
             * reaches this point.
             */
            override fun onSuccess(beans: ArrayList<OrganizationBean>?) {

                requiredDepartmentsList.clear()
                if (beans != null && beans.size > 0) {
                    for (i in beans.indices) {
                        requiredDepartmentsList.add(beans.get(i).organizationCode)
                    }
                }
                callBack.success(pickedDepartmentsList, disabledDepartmentsList, requiredDepartmentsList)
            }

            override fun onError(errorCode: String, errorMessage: String) {

                // Required departments whose lookup failed are reported as an empty list, not as
                // an error.
                requiredDepartmentsList.clear()
                callBack.success(pickedDepartmentsList, disabledDepartmentsList, requiredDepartmentsList)
            }
        }

    }

    /**
     * Receives the result of fetchUidsByStaffIds. onSuccess only ever gets a non-empty list from
     * StaffIdToUidCallback.
     */
    interface StaffUidCallback {
        fun onError(errorCode: String, errorMessage: String)
        fun onSuccess(staffList: ArrayList<UserEmployeeAccountIds>?)
    }

    /**
     * Implemented by outside callers and by the three chain callbacks. onSuccess may receive an
     * empty list.
     */
    interface OrgBeanCallback {
        fun onError(errorCode: String, errorMessage: String)
        fun onSuccess(beans: ArrayList<OrganizationBean>?)
    }

    /**
     * The parameters are declared nullable, but the chain always passes the three non-null lists
     * it rewrote.
     */
    interface DepartmentPickCallback {
        fun success(
            pickedDepartmentsList: ArrayList<String>?,
            disabledDepartmentsList: ArrayList<String>?,
            requiredDepartmentsList: ArrayList<String>?
        )
    }

}
