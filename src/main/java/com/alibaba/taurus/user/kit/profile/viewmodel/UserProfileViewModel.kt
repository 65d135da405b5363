/*
 * Builds the form lists for a user profile page from profile data, showing the cache first and
 * then the network result. loadUserProfile starts two IO tasks. One fetches the basic User record.
 * The other shows any cached profile, queries the backend synchronously and re-renders and
 * re-caches on success; when neither source has data, it falls back to a single main-info item.
 * renderProfile runs on the main thread and splits the profile's groups by location into main,
 * bottom and background lists, plus orgInfo and rightNavigation. The cache lives in an encrypted
 * store for each account, keyed by staff id.
 */
package com.alibaba.taurus.user.kit.profile.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import android.text.TextUtils
import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.fastjson.JSON
import com.alibaba.taurus.user.interfaze.bean.ProfileUserData
import com.alibaba.taurus.user.interfaze.model.User
import com.alibaba.taurus.user.kit.profile.form.Dynamics
import com.alibaba.taurus.user.kit.profile.form.impl.DynamicProfileAction
import java.util.ArrayList
import taurus.CacheConfig2
import taurus.FormItem
import taurus.SessionManager
import taurus.StoreFactory
import taurus.Task2
import taurus.TaurusLogger
import taurus.TaurusSdk
import taurus.UserConfigUtil
import taurus.UserQuery
import taurus.UserRepository
import taurus.UserProfileRepository
import taurus.ResultCallbackBase

class UserProfileViewModel(context: Application) : AndroidViewModel(context) {
    private val tag = "UserProfileViewModel"
    val mainItems = MutableLiveData<List<FormItem?>?>()
    val bottomItems = MutableLiveData<List<FormItem?>?>()
    val backgroundItems = MutableLiveData<List<FormItem?>?>()
    /**
     * The first part names the kind, "unit" or "job", and the second holds the item's value, both
     * taken from InsideList items.
     */
    val orgInfo =
        MutableLiveData<Pair<String, String>>()

    val rightNavigation = MutableLiveData<ProfileUserData.GroupInfoBean?>()
    val user = MutableLiveData<User?>()
    val loading = MutableLiveData<Boolean>()

    fun loadUserProfile(source: String, staffId: String, tenantId: String) {
        // Runs independently of the profile task below, and its result feeds only the user
        // LiveData.
        Task2.ofCallable(FetchUserCallable(staffId))
            .addCallback(object : ResultCallbackBase<User>() {
                override fun onResult(iUser: User?) {
                    user.setValue(iUser)
                }
            }).executeOnIo()
        Task2.ofRunnable {
            // Runs on the IO thread. A cached profile is rendered at once on the main thread,
            // because renderProfile writes LiveData with setValue, which must run there.
            val profile: ProfileUserData? = readProfileCache(staffId)

            profile?.let {
                ThreadPool.getMainHandler().post(object : Runnable {
                    override fun run() {
                        renderProfile(it)
                    }
                })
            } ?: let {
                // With no cache, the loading state shows until the backend answers.
                loading.postValue(true)
            }

            val query: UserQuery = UserQuery.UserQueryBuilder()
                .extra(staffId)
                .id(tenantId)
                .key(source)
                .build()
            val user = TaurusSdk.getService(UserProfileRepository::class.java)
            //后台
            val profileResult = user?.queryProfile(query)

            loading.postValue(false)

            // A success that carries a model replaces whatever the cache showed and overwrites the
            // cache entry; on failure, an earlier cached render stays on screen.
            if (profileResult != null && profileResult.isSuccess && null != profileResult.model) {
                ThreadPool.getMainHandler().post(object : Runnable {
                    override fun run() {
                        renderProfile(profileResult.model)
                    }
                })
                saveCache(staffId, profileResult.model)
            } else if (null == profile) {
                // Used only when neither the cache nor the backend gave a profile: the basic user
                // record is shown as one main-info item, or nothing is shown if the lookup returns
                // no users.
                val userRepository = TaurusSdk.getService(UserRepository::class.java)
                val users = userRepository?.getUsers(
                    mutableListOf(staffId)
                )
                if (null != users && !users.isEmpty()) {
                    val items = ArrayList<FormItem?>()
                    items.add(FormItem.newMainInfoItem(users[0]))
                    mainItems.postValue(items)
                }
            }
        }.executeOnIo()
    }

    /**
     * Must run on the main thread because it calls setValue. The three item lists are built
     * locally and published only at the end, so observers see each list once per render.
     */
    private fun renderProfile(profile: ProfileUserData) {
        val items = ArrayList<FormItem?>()
        val bottomItems = ArrayList<FormItem?>()
        val backgroundItems = ArrayList<FormItem?>()
        val groups = profile.groups
        groups?.let {
            for (group in it) {
                if (TextUtils.equals(group.location, "RightNavigation")) {
                    // If several groups use this location, the last one wins.
                    rightNavigation.setValue(group)
                } else if (TextUtils.equals(group.location, "InsideList")) {
                    // A title row goes before each InsideList group only once earlier groups have
                    // added items. For groups G1 with items A, B and G2 with item C, this gives A,
                    // divider, B, title, C.
                    if (items.isNotEmpty()) {
                        val formItem = FormItem.newTitleItem(group.groupTitle)
                        items.add(formItem)
                    }
                    val itemList: List<FormItem>? = group.itemModels?.let { itemList ->
                        itemList.map { itemModel ->
                            FormItem(itemModel)
                        }
                    }
                    itemList?.let { list ->
                        for ((i, item) in list.withIndex()) {
                            items.add(item)
                            // Dividers go between items, but not after the last one or after a
                            // common head item. Items A, B, C give A, divider, B, divider, C.
                            if (i != list.lastIndex && !TextUtils.equals(
                                    item.getItem().itemCode,
                                    Dynamics.commonHeadItem.getDynamicItemCode()
                                )
                            ) {
                                items.add(FormItem.newDividerItem())
                            }
                        }
                    }
                    group.itemModels?.let {
                        for (itemModel in it) {
                            // An orgText item with the UNIT value code, or a commonDetailText item
                            // with the JOB value code, sets orgInfo. A later match overwrites an
                            // earlier one, so the last match across all groups is what remains.
                            if (TextUtils.equals("orgText", itemModel.itemCode)
                                && TextUtils.equals(
                                    DynamicProfileAction.UNIT,
                                    itemModel.itemValueCode
                                )
                            ) {
                                orgInfo.setValue(
                                    Pair(
                                        "unit",
                                        itemModel.itemValue
                                    )
                                )
                            }
                            if (TextUtils.equals("commonDetailText", itemModel.itemCode)
                                && TextUtils.equals(
                                    DynamicProfileAction.JOB,
                                    itemModel.itemValueCode
                                )
                            ) {
                                orgInfo.setValue(
                                    Pair(
                                        "job",
                                        itemModel.itemValue
                                    )
                                )
                            }
                        }
                    }
                } else if (TextUtils.equals(group.location, "BottomActionBar")) {
                    // Either branch appends one FormItem per item model, in order. itemModels must
                    // be non-null here, or the !! throws.
                    if (UserConfigUtil.getBooleanConfigWithDefault("profile_consider_module_enable", true)) {
                        for (itemModel in group.itemModels!!) {
                            bottomItems.add(FormItem(itemModel))
                        }
                    } else {
                        bottomItems.addAll(group.itemModels!!.map { itemModel ->
                            FormItem(itemModel)
                        })
                    }
                } else if (TextUtils.equals(group.location, "ListBackground")) {
                    backgroundItems.addAll(group.itemModels!!.map { itemModel ->
                        FormItem(itemModel)
                    })
                }
            }
        }

        // The footer is appended after all groups, and only when there is no background list.
        if (backgroundItems.isEmpty()) {
            items.add(FormItem.newFooterItem())
        }

        this.backgroundItems.value = backgroundItems
        this.mainItems.value = items
        this.bottomItems.value = bottomItems
    }

    /**
     * Returns null when nothing can be read. Any failure, including a missing StoreFactory
     * service, is logged rather than thrown. It uses the newprofile module, separate from the edit
     * screen's cache.
     */
    private fun readProfileCache(staffId: String?): ProfileUserData? {
        var profileData: ProfileUserData? = null
        try {
            val accountName = SessionManager.getInstance().accountName
            val storeFactory = TaurusSdk.getService(
                StoreFactory::class.java
            )
            val store = storeFactory!!.create(
                CacheConfig2.Builder()
                    .setModuleName("newprofile:$accountName")
                    .setVisible(false)
                    .setIsolation(true)
                    .setEncrypted(true)
                    .build()
            )
            val cacheStr = store.getString(
                "profile_cache:$staffId", ""
            )
            profileData = JSON.parseObject(
                cacheStr, ProfileUserData::class.java
            )
        } catch (e: Exception) {
            TaurusLogger.errorWithThrowable("user", tag, "getdata", e)
        }

        return profileData
    }

    /**
     * Runs on the calling thread, which here is the IO task of loadUserProfile. A null or empty
     * staffId skips the write, and errors are only logged.
     */
    private fun saveCache(staffId: String?, oldData: ProfileUserData) {
        try {
            if (!TextUtils.isEmpty(staffId)) {
                val accountName = SessionManager.getInstance().accountName
                val storeFactory = TaurusSdk.getService(
                    StoreFactory::class.java
                )
                val store = storeFactory!!.create(
                    CacheConfig2.Builder()
                        .setModuleName(("newprofile:$accountName"))
                        .setVisible(false)
                        .setIsolation(true)
                        .setEncrypted(true)
                        .build()
                )
                store.putString2(
                    "profile_cache:$staffId",
                    JSON.toJSONString(oldData)
                )

            }
        } catch (e: Exception) {
            TaurusLogger.errorWithThrowable("user", tag, "saveCacheData", e)
        }
    }

}
