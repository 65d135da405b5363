/*
 * Renders one profile form item as a tappable action row and, when tapped, runs a registered menu
 * action with a context built from the item's JSON extension data. The outer class only creates
 * the view holder and forwards binding to it. The view holder picks a MenuItem4 from the
 * ServiceRegistry2 providers by matching its actionCode against the item's value code, then sets
 * the row's enabled state, title and icon. On click, itemsExt is parsed again and a per-code
 * helper fills a MenuContext3 with the host activity, the activity's "source" intent extra and a
 * UserBean before calling the menu item's handler. The two audio paths first resolve a User
 * through fetchUser, which answers either at once from host extras or the repository, or later on
 * the main thread after a background query.
 */
package com.alibaba.taurus.user.kit.profile.form.impl

import android.text.TextUtils
import android.view.View
import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.fastjson.JSONObject
import com.alibaba.taurus.user.interfaze.bean.UserBean
import com.alibaba.taurus.user.interfaze.model.User
import com.alibaba.taurus.user.kit.profile.form.BaseDynamic
import com.alibaba.taurus.user.kit.widget.ProfileActionItemView
import taurus.ActivityHost
import taurus.ApiError
import taurus.BaseItemView
import taurus.CollectionUtils
import taurus.FormItem
import taurus.JsonUtils
import taurus.MainHandler
import taurus.MenuContext3
import taurus.MenuItem4
import taurus.R
import taurus.ServiceRegistry2
import taurus.SignCallback
import taurus.StaffQuery
import taurus.TaurusLog4
import taurus.TaurusSdk
import taurus.UserRepository
import taurus.ValueProvider

/**
 * Form renderer for action rows; all per-item logic lives in ActionViewHolder.
 */
class DynamicProfileAction(host: ActivityHost) : BaseDynamic<DynamicProfileAction.ActionViewHolder>(host) {
    override fun createViewHolder(host: ActivityHost) = ActionViewHolder(host)

    override fun bindView(viewHolder: ActionViewHolder, item: FormItem) {
        viewHolder.bindItem(item)
    }

    /**
     * Inflates item_profile_action_view and, once at construction, snapshots the registered menu
     * providers that carry a handler.
     */
    class ActionViewHolder(host: ActivityHost) :
        BaseItemView(host, R.layout.item_profile_action_view) {

        /**
         * Filled only by collectHandlers during init, with providers whose MenuItem4 has a
         * non-null handler.
         */
        private val handlers: MutableList<ValueProvider<MenuItem4>> = arrayListOf()
        private val itemView: ProfileActionItemView = findViewById(R.id.action_item) as ProfileActionItemView

        init {
            this.collectHandlers()
        }

        fun bindItem(item: FormItem) {
            val itemInfo = item.profileItemInfo
            // Enabled state comes from itemInfo.enable first; for a callPhoneOption match it is
            // then replaced by the "enable" flag inside the nested callPhoneOption object of
            // itemsExt.
            itemView.setEnable(itemInfo.enable)
            itemView.setTitle(itemInfo.itemTitle)
            // A null result leaves the row without an icon and without a click listener.
            val menuItem = findHandler(itemInfo.itemValue, itemInfo.itemValueCode)
            if (menuItem != null && TextUtils.equals(menuItem.actionCode, "callPhoneOption")){
                val json = JsonUtils.parseObject(itemInfo.itemsExt)
                val jsonObject = json?.getJSONObject("callPhoneOption")
                if (jsonObject != null){
                    itemView.setEnable(jsonObject.getBoolean("enable"))
                }
            }
            menuItem?.iconFont?.let { itemView.setIconFont(it) }
            // The listener depends on itemInfo.enable, not on the JSON "enable" override applied
            // above.
            if (menuItem != null && itemInfo.enable) {
                itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        // itemsExt is parsed again on every click; if parsing yields null, the
                        // click does nothing.
                        val json = JsonUtils.parseObject(itemInfo.itemsExt)
                        if (json != null) {
                            // Each recognized code is routed to one helper, passing the whole
                            // JSON, a nested object or a single string; unknown codes are only
                            // logged.
                            when (itemInfo.itemValueCode) {
                                "complexAudioOption" -> handleComplexAudio(json, menuItem)

                                "audioOption" -> handleAudio(json.getString("accountId"), menuItem)

                                "sendMsgOption" -> handleAddContact(json, menuItem)

                                "callPhoneOption" -> handleSendMsg(json.getJSONObject("callPhoneOption"), menuItem)

                                "addContactOption" -> handleCallPhone(json, menuItem)

                                else -> TaurusLog4.logError("DynamicProfileAction", itemInfo.itemValueCode + " not support")
                            }
                        }
                    }
                })

            }
        }

        /**
         * Reads accountId and warningMsg from the top level of the JSON and marks the warning as
         * not sensitive. Like every helper here, it requires the host to have an activity, since
         * getActivity()!! throws otherwise.
         */
        private fun handleCallPhone(json: JSONObject, menuItem: MenuItem4) {
            val ctx = MenuContext3()
            ctx.context = host.getActivity()
            ctx.source = host.getActivity()!!.intent.getStringExtra("source")
            val user = UserBean()
            user.vieweeAccountId = json.getString("accountId")
            val warningMsg = UserBean.RichLabel()
            warningMsg.value = json.getString("warningMsg")
            warningMsg.sensitive = false
            user.warningMsg = warningMsg
            ctx.user = user
            menuItem.handler?.handle(ctx, menuItem)
        }

        /**
         * Sets opSendMessage to true unconditionally, with only the viewee account id taken from
         * the JSON.
         */
        private fun handleAddContact(json: JSONObject, menuItem: MenuItem4) {
            val ctx = MenuContext3()
            ctx.context = host.getActivity()
            ctx.source = host.getActivity()!!.intent.getStringExtra("source")
            val user = UserBean()
            user.vieweeAccountId = json.getString("accountId")
            val isLeader = UserBean.OperationLabel()
            isLeader.result = true
            user.opSendMessage = isLeader
            ctx.user = user
            menuItem.handler?.handle(ctx, menuItem)
        }

        /**
         * With a null json, tenantId and employeeCode stay null, but the handler is still called.
         */
        private fun handleSendMsg(json: JSONObject?, menuItem: MenuItem4) {
            val ctx = MenuContext3()
            ctx.context = host.getActivity()
            ctx.source = host.getActivity()!!.intent.getStringExtra("source")
            val user = UserBean()
            user.vieweeTenantId = json?.getString("tenantId")
            user.vieweeEmployeeCode = json?.getString("employeeCode")
            ctx.user = user
            menuItem.handler?.handle(ctx, menuItem)
        }

        /**
         * Reads accountId from the nested audioOption object and tenantId and employeeCode from
         * the nested callPhoneOption object. If accountId is null or empty, nothing happens.
         */
        private fun handleComplexAudio(json: JSONObject?, menuItem: MenuItem4) {
            val audioOption = json?.getJSONObject("audioOption")
            val accountId = audioOption?.getString("accountId")

            val callOption = json?.getJSONObject("callPhoneOption")
            val tenantId = callOption?.getString("tenantId")
            val employeeCode = callOption?.getString("employeeCode")
            if (accountId != null && !TextUtils.isEmpty(accountId)) {
                // Depending on where fetchUser finds the user, onSuccess runs either immediately
                // on this thread or later via the main handler.
                fetchUser(accountId, object : SignCallback<User> {
                    override fun onSuccess(result: User) {
                        val ctx = MenuContext3()
                        ctx.context = host.getActivity()
                        ctx.source = host.getActivity()!!.intent.getStringExtra("source")
                        val simpleUser = UserBean()
                        val name = UserBean.RichLabel()
                        name.value = result.name
                        simpleUser.name = name
                        val avatar = UserBean.RichLabel()
                        avatar.value = result.avatar
                        simpleUser.avatar = avatar
                        simpleUser.vieweeAccountId = accountId
                        simpleUser.vieweeTenantId = tenantId
                        simpleUser.vieweeEmployeeCode = employeeCode
                        val positionBean = UserBean.PositionsBean()
                        val unit = UserBean.RichLabel()
                        // Unit and job are not in the item JSON; they come from the host extras
                        // under the companion keys UNIT and JOB.
                        unit.value = host.getExtras()?.getString(UNIT)
                        positionBean.unit = unit
                        val job = UserBean.RichLabel()
                        job.value = host.getExtras()?.getString(JOB)
                        positionBean.job = job
                        val positionList = listOf(positionBean)
                        simpleUser.positions = positionList
                        ctx.user = simpleUser

                        val audioVideo = UserBean.OperationLabel()
                        // The !! cannot fail here, because a non-null accountId means audioOption
                        // was non-null.
                        audioVideo.result = audioOption!!.getBoolean("enable")
                        simpleUser.opAudioVideo = audioVideo

                        // opCall is set only when the JSON has a callPhoneOption object; otherwise
                        // it stays at the UserBean default.
                        if (callOption != null) {
                            val call = UserBean.OperationLabel()
                            call.result = callOption.getBoolean("enable")
                            simpleUser.opCall = call
                        }

                        menuItem.handler?.handle(ctx, menuItem)
                    }

                    override fun onError(error: ApiError?) {
                        TaurusLog4.logError("getSimpleUserBeanForComplexAudioOption", error?.errorMsg)
                    }
                })
            }
        }

        /**
         * Builds a lighter context than handleComplexAudio, with only name, avatar and account id,
         * and does nothing for a null or empty id.
         */
        private fun handleAudio(accountId: String?, menuItem: MenuItem4) {
            if (accountId != null && !TextUtils.isEmpty(accountId)) {
                fetchUser(accountId, object : SignCallback<User> {
                    override fun onSuccess(result: User) {
                        val ctx = MenuContext3()
                        ctx.context = host.getActivity()
                        ctx.source = host.getActivity()!!.intent.getStringExtra("source")
                        val simpleUser = UserBean()
                        val name = UserBean.RichLabel()
                        name.value = result.name
                        simpleUser.name = name
                        val avatar = UserBean.RichLabel()
                        avatar.value = result.avatar
                        simpleUser.avatar = avatar
                        simpleUser.vieweeAccountId = accountId
                        ctx.user = simpleUser
                        menuItem.handler?.handle(ctx, menuItem)
                    }

                    override fun onError(error: ApiError?) {
                    }
                })
            }
        }

        // Prefers the user passed in the host extras, then the local repository, then a background query.
        private fun fetchUser(accountId: String, callback: SignCallback<User>) {
            // A User stored in the extras is returned as is, without comparing its account id to
            // accountId; a value of another type in that slot makes the cast throw.
            var user = host.getExtras()?.get("VIEWEE_USER_INFO") as User?
            if (user != null) {
                callback.onSuccess(user)
                return
            }
            // If no UserRepository is registered, the callback is never invoked.
            val userRepository = taurus.TaurusSdk.getService(UserRepository::class.java)
            if (userRepository != null) {
                // This lookup runs on the calling thread, and only the first returned user is
                // used.
                val users = userRepository.getUsers(listOf(accountId))
                if (!CollectionUtils.isNullOrEmpty(users)) {
                    callback.onSuccess(users[0])
                } else {
                    // On a local miss, the remote query moves to the IO executor so the click
                    // thread is not blocked.
                    ThreadPool.getInstance().ioExecutor.execute(
                        UserFetchTask(
                            userRepository,
                            accountId,
                            callback
                        )
                    )
                }

            }
        }

        /**
         * Scans providers in registry order, and the first exact actionCode match wins, so
         * duplicate codes resolve to the earliest provider. It returns null when the registry is
         * missing or empty, or when nothing matches.
         */
        private fun findHandler(itemValue: String?, itemValueCode: String?): MenuItem4? {
            val serviceRegistry = TaurusSdk.getService(ServiceRegistry2::class.java)
            val handlers: List<ValueProvider<MenuItem4>>? =
                serviceRegistry?.getProviders(MenuItem4::class.java)
            if (handlers.isNullOrEmpty()) {
                return null
            }
            for (handler in handlers) {
                if (TextUtils.equals(handler.get().actionCode, itemValueCode)) {
                    return handler.get()
                }
            }
            // The complex audio action falls back to the call phone handler
            if (TextUtils.equals(itemValueCode, "complexAudioOption")) {
                for (handler in handlers) {
                    if (TextUtils.equals(
                            handler.get().actionCode,
                            "callPhoneOption"
                        )
                    ) {
                        return handler.get()
                    }
                }
            }
            return null
        }

        /**
         * Uses the same registry query as findHandler, but keeps only entries whose MenuItem4 has
         * a handler, and silently keeps nothing when the registry is absent.
         */
        private fun collectHandlers() {
            val serviceRegistry = TaurusSdk.getService(ServiceRegistry2::class.java)
            val handlers: List<ValueProvider<MenuItem4>>? =
                serviceRegistry?.getProviders(MenuItem4::class.java)
            if (handlers.isNullOrEmpty()) {
                return
            }
            for (handler in handlers) {
                if (handler.get().handler != null) {
                    this.handlers.add(handler)
                }
            }
        }

        /**
         * Background query for a single staff id, used by fetchUser when the repository has no
         * cached user.
         */
        private class UserFetchTask(
            private val userRepository: UserRepository,
            private val accountId: String,
            private val callback: SignCallback<User>
        ) : Runnable {
            override fun run() {
                val result = userRepository.query(
                    StaffQuery.StaffQueryBuilder()
                        .ids(listOf(accountId))
                        .build()
                )
                // A null or empty result ends the task quietly, so the callback receives no call
                // at all.
                if (result == null || CollectionUtils.isNullOrEmpty(result.data)) {
                    return
                }
                // Posts to the main thread so the callback runs on the UI thread, as in the
                // synchronous paths of fetchUser.
                MainHandler.getInstance().post(object : Runnable {
                    override fun run() {
                        callback.onSuccess(result.data[0])
                    }
                })
            }


        }

    }

    /**
     * Keys read from the host extras to fill the position unit and job in handleComplexAudio.
     */
    companion object {
        val UNIT = "unit"
        val JOB = "job"
    }
}
