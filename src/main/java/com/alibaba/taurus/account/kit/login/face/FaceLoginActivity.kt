/*
 * Hosts the face login flow. It first shows an input fragment, then swaps in a verification
 * fragment from the FragmentProvider service when the user continues. Both fragments share one
 * FaceLoginViewModel scoped to this activity. The activity observes that view model's loading
 * flag, face result and login state: it shows or hides a progress dialog, goes home on success, or
 * offers retry and other-ways dialogs on failure. pageState records which fragment is showing, so
 * back returns from verification to the input page unless the header close button asked to exit.
 */
package com.alibaba.taurus.account.kit.login.face

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker
import com.alibaba.dinggov.ui.BaseActionBarActivity
import com.alibaba.dinggov.ui.components.MyAlertDialog
import com.alibaba.dinggov.ui.widget.IconFontImageView
import com.alibaba.dinggov.ui.widget.header.HeaderWidget
import taurus.ActionHandler
import taurus.AppResources3
import taurus.DensityUtil
import taurus.FragmentProvider
import taurus.ProgressDialogHelper2
import taurus.Refresher
import taurus.Router
import taurus.TaurusSdk

class FaceLoginActivity : BaseActionBarActivity<Refresher>() {
    private lateinit var viewModel: FaceLoginViewModel

    /**
     * Set by the header close button so the next back press leaves even from the verification
     * page.
     */
    private var exitRequested = false

    /**
     * Run by the retry buttons of both failure dialogs when set; with null, retry only dismisses
     * the dialog.
     */
    private var retryController: ActionHandler? = null

    /**
     * Holds FACE or VERIFY; the two show methods update it before replacing the fragment.
     */
    private var pageState: Int = Type.FACE

    private val verifyManager = ProgressDialogHelper2()
    private val verifyOptions = ProgressDialogHelper2.ProgressDialogConfig()

    override fun getLayoutId() = AppResources3.layout.activity_face_login

    override fun needActionBar(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(FaceLoginViewModel::class.java)

        // The progress dialog can be dismissed with back but not by tapping outside it.
        verifyOptions.cancelable = true
        verifyOptions.canceledOnTouchOutside = false

        val closeView = IconFontImageView(this)
        closeView.setIconFont(getString(AppResources3.StringIds.taurus_icon_close))
        closeView.setIconFontColor(ContextCompat.getColor(this, AppResources3.color.taurusColorDark))

        val closeWrapper = FrameLayout(this)
        closeWrapper.addView(closeView, ViewGroup.LayoutParams(
            DensityUtil.dp2px(this, 24f),
            DensityUtil.dp2px(this, 24f)))

        setLeftCustomView(closeWrapper)
        setHeaderMenuClickListener(leftMenuListener)

        // A null value is ignored; true shows the progress dialog and false dismisses it.
        viewModel.loading.observe(this, Observer { loading ->
            if (loading == null) {
                return@Observer
            }
            if (loading) {
                verifyManager.showDialog(this, verifyOptions)
            } else {
                verifyManager.dismiss()
            }
        })

        // Nothing happens when the event or what take() gives is null. Success opens home with
        // isLoginIn set and then finishes the activities tracked by AppStateTracker. Failure shows
        // a non-cancelable dialog.
        viewModel.faceResult.observe(this, Observer { event ->
            val loginResult = event?.take() ?: return@Observer
            if (loginResult.isSuccess) {
                Router.getInstance().build("/common/home.html")
                    .withBoolean("isLoginIn", true)
                    .navigation(this)
                AppStateTracker.getInstance().finishAllActivities()
            } else {
                MyAlertDialog.Builder(this)
                    .setTitle(title)
                    .setMessage(loginResult.errorMsg)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton(getString(AppResources3.StringIds.account_try_again), DialogInterface.OnClickListener { dialog, _ ->
                        dialog?.dismiss()
                        retryController?.perform()
                    })
                    .setNegativeButton(getString(AppResources3.StringIds.account_other_ways), DialogInterface.OnClickListener { dialog, _ ->
                        dialog?.dismiss()
                        // Choosing another way closes this screen and returns to whatever started
                        // it.
                        finish()
                    })
                    .create()
                    .show()
            }
        })

        viewModel.loginState.observe(this, Observer { result ->
            val apiError = result?.take() ?: return@Observer
            // Error code 40001 gets the timeout title; any other code, for example 50000, gets the
            // face-verify-failed title.
            val title = when (apiError.errorCode) {
                "40001" ->
                    getString(AppResources3.StringIds.account_operation_time_out)
                else -> getString(AppResources3.StringIds.account_face_verify_failed)
            }
            MyAlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(apiError.errorMsg)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton(getString(AppResources3.StringIds.account_try_again), DialogInterface.OnClickListener { dialog, _ ->
                    dialog?.dismiss()
                    retryController?.perform()
                })
                .setNegativeButton(getString(AppResources3.StringIds.account_other_ways), DialogInterface.OnClickListener { dialog, _ ->
                    dialog?.dismiss()
                    finish()
                })
                .create()
                .show()
        })

        showFaceFragment()
    }

    /**
     * From the face page, or after the close button, back leaves normally. From the verification
     * page it shows the face fragment again instead.
     */
    override fun onBackPressed() {
        if (pageState == Type.FACE || exitRequested) {
            super.onBackPressed()
        } else {
            showFaceFragment()
        }
    }

    /**
     * Replaces the root container's fragment with a new face fragment whose continue action opens
     * the verification step.
     */
    private fun showFaceFragment() {
        pageState = Type.FACE

        val faceFragment = FaceLoginFragment()
        faceFragment.setOnActionListener(object : FaceLoginFragment.OnActionListener {
            override fun onRetry() {
                showVerifyFragment()
            }
        })

        supportFragmentManager
                .beginTransaction()
                .replace(AppResources3.id.root, faceFragment)
                .commit()
    }

    /**
     * Passed to the provider with no methods overridden.
     */
    private val fragmentListener = object : FragmentProvider.Callback2 {}

    private fun showVerifyFragment() {
        pageState = Type.VERIFY
        // Throws if no FragmentProvider service is registered.
        val provider = TaurusSdk.getService(FragmentProvider::class.java)!!
        val fragment = provider.createFragment(FragmentProvider.Builder().setCallback(fragmentListener))

        supportFragmentManager
                .beginTransaction()
                .replace(AppResources3.id.root, fragment)
                .commit()
    }

    /**
     * Page values stored in pageState.
     */
    companion object Type {
        const val FACE = 1

        const val VERIFY = 2
    }

    /**
     * 标题左侧菜单点击事件处理
     */
    private val leftMenuListener = object : HeaderWidget.ItemClickListener {
        // Only the "left" item is handled: it sets exitRequested and goes back, so the screen
        // closes whichever page is shown. A null or other id returns false, leaving the click
        // unhandled here.
        override fun onItemClick(view: View?, itemId: String?): Boolean {
            if (itemId == null) {
                return false
            }
            when (itemId) {
                "left" -> {
                    exitRequested = true
                    onBackPressed()
                    return true
                }
                else ->
                    return false
            }
        }
    }

}
