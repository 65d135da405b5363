/*
 * Holds the state of a face login screen: a service object, a disposable container, and LiveData
 * for login state, face result, tip, hint and loading. Construction creates all of these at once
 * and starts tip and hint as empty strings. It then copies keepId and faceId from the cached face
 * model, and puts the masked name from FaceSecurityCache into hint when one exists. onCleared
 * disposes the container.
 */
package com.alibaba.taurus.account.kit.login.face

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import com.alibaba.dinggov.bundle.account.face.FaceModel

import taurus.ConsumableHolders
import taurus.FaceSecurityCache
import taurus.LoginResultEvent
import taurus.OauthApi
import io.reactivex.disposables.CompositeDisposable

class FaceLoginViewModel : ViewModel() {
    private val faceService: OauthApi
    private val disposables: CompositeDisposable
    val loginState: MutableLiveData<ConsumableHolders.ConsumableResult>
    val faceResult: MutableLiveData<LoginResultEvent>
    /**
     * Stays empty when no face model is cached.
     */
    private var faceId: String = ""
    val tipMessage: MutableLiveData<String>
    val hint: MutableLiveData<String>
    val loading: MutableLiveData<Boolean>
    var keepId: Boolean = false
        private set

    init {
        faceService = OauthApi()
        disposables = CompositeDisposable()
        loginState = MutableLiveData()
        faceResult = MutableLiveData()
        tipMessage = MutableLiveData()
        hint = MutableLiveData()
        loading = MutableLiveData()
        tipMessage.value = ""
        hint.value = ""

        val faceModel: FaceModel? = FaceSecurityCache.getFaceModel()
        if (faceModel != null) {
            keepId = faceModel.keepId
            faceId = faceModel.faceId
        }
        val hintStr: String? = FaceSecurityCache.getMaskedName()
        // A null masked name leaves hint as the empty string set above.
        if (hintStr != null) {
            hint.value = hintStr
        }
    }

    public override fun onCleared() {
        super.onCleared()
        disposables.dispose()
    }
}
