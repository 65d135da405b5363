/*
 * Holds the face-verification form state: ID and name LiveData, a remember flag, and login-state
 * and message LiveData for observers. Name and ID start as empty strings, and the name is replaced
 * by FaceSecurityCache's masked name when the cache has one. loadUserName asks the registered
 * UserProfileRepository for the current user. On success it stores the name in the cache and
 * publishes the cache's masked form. As a ViewModel it lasts across configuration changes, and
 * onCleared disposes the composite disposable.
 */
package com.alibaba.taurus.account.kit.verify.face

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import com.alibaba.taurus.user.interfaze.bean.UserBean

import taurus.ApiError
import taurus.ConsumableHolders
import io.reactivex.disposables.CompositeDisposable
import taurus.FaceSecurityCache
import taurus.LoginManager
import taurus.OauthApi
import taurus.SignCallback
import taurus.TaurusSdk
import taurus.UserProfileRepository
import taurus.UserQuery

class FaceVerifyViewModel : ViewModel() {
    private val requestHelper: OauthApi = OauthApi()
    private val disposables = CompositeDisposable()

    private var idData = MutableLiveData<String?>()
    private var nameData = MutableLiveData<String?>()
    private var rememberData = MutableLiveData<Boolean?>()
    /**
     * Written by setRemember; it is a plain field and does not go through rememberData.
     */
    private var rememberId = false

    private val loginStateData = MutableLiveData<ConsumableHolders.ConsumableResult?>()
    private val messageData = MutableLiveData<ConsumableHolders.ConsumableBoolean?>()

    /**
     * Seeding "" gives observers and the fragment's button check a non-null starting value.
     */
    init {
        idData.value = ""
        nameData.value = ""
        val maskedName = FaceSecurityCache.getMaskedName()
        if (maskedName != null) {
            nameData.value = maskedName
        }
    }


    fun setRemember(remember: Boolean) {
        rememberId = remember
    }

    fun getId(): MutableLiveData<String?> {
        return idData
    }

    fun getName(): MutableLiveData<String?> {
        return nameData
    }

    fun getRemember(): MutableLiveData<Boolean?> {
        return rememberData
    }

    fun getLoginState(): MutableLiveData<ConsumableHolders.ConsumableResult?> {
        return loginStateData
    }

    fun getMessage(): MutableLiveData<ConsumableHolders.ConsumableBoolean?> {
        return messageData
    }


    fun loadUserName() {
        val loader = TaurusSdk.getService(UserProfileRepository::class.java)
        // If no profile service is registered, nothing is queried and the name keeps its current
        // value.
        if (loader != null) {
            val uq =
                UserQuery.UserQueryBuilder().extra(LoginManager.getInstance().getUserId())
                    .flags(0).build()
            loader.queryUser(uq, object : SignCallback<UserBean?> {
                override fun onSuccess(userBean: UserBean?) {
                    handleUser(userBean)
                }

                // Errors are dropped, so the form keeps whatever name it already had.
                override fun onError(error: ApiError?) {}

                fun handleUser(user: UserBean?) {
                    if (user != null && user.name != null && user.name!!.value != null) {
                        // The raw name goes only into the cache; observers receive whatever
                        // getMaskedName returns afterwards.
                        FaceSecurityCache.setMaskedName(user.name!!.value!!)
                        getName().setValue(FaceSecurityCache.getMaskedName())
                    }
                }
            })
        }
    }

    public override fun onCleared() {
        super.onCleared()
        disposables.dispose()
    }
}
