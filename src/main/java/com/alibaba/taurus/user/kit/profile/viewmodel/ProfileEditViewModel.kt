/*
 * Holds the profile data for an edit screen, filled from two sources: an encrypted local cache for
 * each account, read on the IO pool, and a network load through UserProfileRepository. Both paths
 * post into profileData. The dataLoaded flag is set and checked under the view model's lock, which
 * keeps a late cache read from replacing network data. A successful network load also writes its
 * result back to the cache, so the next loadCachedProfile call can show it at once. loading goes
 * true when the network load starts and false when it ends, or when the cache is empty before any
 * network data has arrived.
 */
package com.alibaba.taurus.user.kit.profile.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import android.text.TextUtils
import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.dinggov.util.ToastUtil
import com.alibaba.fastjson.JSON
import com.alibaba.taurus.user.interfaze.bean.ProfileUserData
import taurus.ApiError
import taurus.CacheConfig2
import taurus.SessionManager
import taurus.SimpleNetworkCallback
import taurus.StoreFactory
import taurus.TaurusLogger
import taurus.TaurusManager
import taurus.TaurusSdk
import taurus.UserProfileRepository

class ProfileEditViewModel(context: Application) : AndroidViewModel(context) {
    val tag = "ProfileEditViewModel"
    val cacheName = "editProfile"
    /**
     * Becomes true once network data has been posted and is never reset, so from then on cache
     * results are ignored for the life of the view model.
     */
    var dataLoaded = false

    val profileData = MutableLiveData<ProfileUserData>()
    val loading = MutableLiveData<Boolean>()


    fun loadProfile(staffId: String) {
        loading.postValue(true)

        val user = TaurusSdk.getService(UserProfileRepository::class.java)
        user?.loadProfile(object : SimpleNetworkCallback<ProfileUserData>() {
            override fun onSuccess(data: ProfileUserData?) {
                loading.postValue(false)
                data?.let {
                    saveCache(staffId, it)
                    // Setting the flag and posting inside one synchronized block pairs with the
                    // check in loadCachedProfile. A cache read that races this callback therefore
                    // either posts before it or not at all.
                    synchronized(this@ProfileEditViewModel) {
                        dataLoaded = true
                        profileData.postValue(it)
                    }
                }
            }

            override fun onError(error: ApiError) {
                loading.postValue(false)
                ToastUtil.showToast(TaurusManager.getApplication(), error.errorMsg)
                TaurusLogger.error(
                    "_IM_GD_",
                    "Convert",
                    "loadProfileData error" + error.errorMsg
                )

            }
        })
    }

    fun loadCachedProfile(staffId: String) {
        ThreadPool.getInstance().ioExecutor.submit(Runnable {
            var cacheData: ProfileUserData? = null
            try {
                val accountName = SessionManager.getInstance().accountName
                val storeFactory = TaurusSdk.getService(
                    StoreFactory::class.java
                )
                // The module name joins cacheName with the account name, so each signed-in account
                // gets its own store, and the entry key includes staffId.
                val store = storeFactory!!.create(
                    CacheConfig2.Builder()
                        .setModuleName("$cacheName:$accountName")
                        .setVisible(false)
                        .setIsolation(true)
                        .setEncrypted(true)
                        .build()
                )
                val cacheStr = store.getString(
                    "profile_edit_cache:$staffId", ""
                )
                // A read or parse failure, including a missing StoreFactory service, is caught and
                // logged, and cacheData stays null.
                cacheData = JSON.parseObject(
                    cacheStr,
                    ProfileUserData::class.java
                )
            } catch (e: Exception) {
                TaurusLogger.errorWithThrowable("user", tag, "edit_readCacheData", e)
            }

            //数据缓存
            if (null != cacheData) {
                synchronized(this@ProfileEditViewModel) {
                    if (!dataLoaded) {
                        profileData.postValue(cacheData)
                    }
                }
            } else {
                // With nothing cached, loading is cleared only if no network data has arrived yet.
                if (!dataLoaded) {
                    loading.postValue(false)
                }
            }
        })
    }

    private fun saveCache(staffId: String, data: ProfileUserData) {
        ThreadPool.getInstance().ioExecutor.submit(Runnable {
            try {
                // An empty staffId skips the write; store or serialization failures are only
                // logged.
                if (!TextUtils.isEmpty(staffId)) {
                    val accountName = SessionManager.getInstance().accountName
                    val storeFactory = TaurusSdk.getService(
                        StoreFactory::class.java
                    )
                    val store = storeFactory!!.create(
                        CacheConfig2.Builder()
                            .setModuleName("$cacheName:$accountName")
                            .setVisible(false)
                            .setIsolation(true)
                            .setEncrypted(true)
                            .build()
                    )
                    store.putString2(
                        "profile_edit_cache:$staffId",
                        JSON.toJSONString(data)
                    )
                }
            } catch (e: Exception) {
                TaurusLogger.errorWithThrowable("user", tag, "edit_saveCacheData", e)
            }
        })
    }
}
