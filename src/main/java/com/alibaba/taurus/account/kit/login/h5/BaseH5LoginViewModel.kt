/*
 * Base view model for H5 login screens that keeps a router meta of type T across recreation, plus
 * loading and result LiveData for the activity to observe. Subclasses turn a returned intent into
 * a result through handleResultIntent. Restore and save share the "KEY_H5_ROUTE_META" key, so they
 * must be called as a pair.
 */
package com.alibaba.taurus.account.kit.login.h5

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import android.content.Intent
import android.os.Bundle

import com.alibaba.taurus.account.kit.login.model.BaseH5RouterMeta

import java.io.Serializable

import taurus.LoginResultEvent

abstract class BaseH5LoginViewModel<T : BaseH5RouterMeta>(application: Application) : AndroidViewModel(application) {

    var routerMeta: T? = null
        private set

    /**
     * 当前是否正在登录标识
     */
    val loadingLiveData = MutableLiveData<Boolean>()

    /**
     * 登录结果
     */
    val resultLiveData = MutableLiveData<LoginResultEvent?>()

    abstract fun handleResultIntent(intent: Intent?)

    fun restoreRouterMeta(savedInstanceState: Bundle?, intent: Intent) {
        // A null bundle means a fresh start, so the meta comes from the launching intent; after
        // recreation the saved copy is used instead, and a missing key gives null.
        routerMeta = if (savedInstanceState == null) {
            intent.getSerializableExtra("KEY_H5_ROUTE_META") as T?
        } else {
            savedInstanceState.getSerializable("KEY_H5_ROUTE_META") as T?
        }
    }

    fun saveRouterMeta(outState: Bundle) {
        // Nothing is written for a null meta, so a later restore from this bundle yields null.
        if (routerMeta != null) {
            outState.putSerializable("KEY_H5_ROUTE_META", routerMeta!! as Serializable)
        }
    }
}
