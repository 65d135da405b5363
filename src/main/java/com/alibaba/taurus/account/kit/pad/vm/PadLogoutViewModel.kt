/*
 * Holds pad logout state in three LiveData values seeded to idle, an active session and no
 * loading. logout() raises loading, asks TaurusSdk's AccountService for the current user, and in
 * the callback clears loading and posts session and UI state for the activity to observe.
 */
package com.alibaba.taurus.account.kit.pad.vm

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.alibaba.dinggov.bundle.account.AccountService
import taurus.ApiError
import taurus.BaseResponse
import taurus.SignCallback
import taurus.TaurusSdk

class PadLogoutViewModel : ViewModel() {

  /**
   * state
   */
  private val stateLiveData = MutableLiveData<UiState>()
  val state: MutableLiveData<UiState>
    get() = stateLiveData

  /**
   * session
   */
  private val sessionLiveData = MutableLiveData<Boolean>()
  val session: MutableLiveData<Boolean>
    get() = sessionLiveData

  /**
   * loading
   */
  private val loadingLiveData = MutableLiveData<Boolean>()
  val loading: MutableLiveData<Boolean>
    get() = loadingLiveData

  /**
   * Seeding values means observers get a non-null value as soon as they subscribe.
   */
  init {
    stateLiveData.value = UiState.idle()
    sessionLiveData.value = true
    loadingLiveData.value = false
  }

  fun logout() {
    loadingLiveData.value = true

    // The !! throws when TaurusSdk has no AccountService registered.
    val service = TaurusSdk.getService(AccountService::class.java)!!
    service.fetchCurrentUser(object : SignCallback<BaseResponse> {

      override fun onSuccess(response: BaseResponse?) {
        loadingLiveData.value = false
        response?.let {
          if (it.success) {
            sessionLiveData.value = false
          }
        }
        sessionLiveData.value = true
        stateLiveData.value = UiState.done()
      }

      // Error clears loading, marks the session false and publishes a failure state carrying the
      // ApiError for the activity's toast.
      override fun onError(error: ApiError) {
        loadingLiveData.value = false
        sessionLiveData.value = false
        stateLiveData.value = UiState.failure(error)
      }
    })
  }

  // action: -1 idle, 1 failed, 2 done
  class UiState private constructor(val action: Int, val error: ApiError?) {

    /**
     * The private constructor forces use of these factories: idle is -1, failure is 1 with its
     * error, done is 2 with no error.
     */
    companion object Factory {
      fun idle(): UiState = UiState(-1, null)

      fun done(): UiState = UiState(2, null)

      fun failure(error: ApiError?): UiState = UiState(1, error)
    }
  }
}
