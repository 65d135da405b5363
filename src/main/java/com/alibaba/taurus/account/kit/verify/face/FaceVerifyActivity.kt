/*
 * Runs a two-step face verification flow: an introduction fragment, then a verification fragment
 * from the FragmentProvider service, both swapped into the same root container. currentStep lets
 * back from step 2 return to the introduction instead of closing, unless the header close icon
 * asked to close. An agreement dialog is shown on creation, and declining it finishes the
 * activity. The view model's LiveData drives a progress dialog, a success result returned under
 * KEY_SUCCESS, and a retry-or-exit dialog on login errors.
 */
package com.alibaba.taurus.account.kit.verify.face

import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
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
import taurus.TaurusSdk

class FaceVerifyActivity : BaseActionBarActivity<Refresher>() {

  companion object {
    /**
     * Extra key under which the success payload is put on the launching intent and returned with
     * RESULT_OK.
     */
    const val KEY_SUCCESS = "KEY_SUCCESS"
  }

  override fun getLayoutId(): Int {
    return AppResources3.layout.activity_face_verify
  }

  override fun needActionBar(): Boolean {
    return true
  }

  private lateinit var viewModel: FaceVerifyViewModel
  /**
   * Set by the header close icon so onBackPressed closes even from step 2.
   */
  private var closeRequested = false
  private var verifier: ActionHandler? = null

  // 1 : introduction
  // 2 : face verify
  private var currentStep = 1

  private val loadingHelper = ProgressDialogHelper2()
  private val loadingConfig = ProgressDialogHelper2.ProgressDialogConfig()

  private val headerMenuListener = object : HeaderWidget.ItemClickListener {
    // Only the "left" action is consumed and returns true; any other action returns false.
    override fun onItemClick(view: View?, action: String?): Boolean {
      var result = false

      when (action) {
        "left" -> {
          closeRequested = true
          this@FaceVerifyActivity.onBackPressed()
          result = true
        }
        else -> {
        }
      }

      return result
    }
  }

  private val verifyListener = object : FragmentProvider.Callback2 {
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    viewModel = ViewModelProviders.of(this).get(FaceVerifyViewModel::class.java)

    // The progress dialog can be dismissed with back but not by touching outside it.
    loadingConfig.cancelable = true
    loadingConfig.canceledOnTouchOutside = false

    val closeView = IconFontImageView(this).also { view ->
      view.setIconFont(getString(AppResources3.string.taurus_icon_close))
      view.setIconFontColor(ContextCompat.getColor(this@FaceVerifyActivity, AppResources3.color.taurusColorDark))
    }
    // Wraps a 24dp close icon in a FrameLayout used as the header's left custom view.
    setLeftCustomView(FrameLayout(this@FaceVerifyActivity).also { layout ->
      layout.addView(
          closeView,
          ViewGroup.LayoutParams(
              DensityUtil.dpToPx(this@FaceVerifyActivity, 24f),
              DensityUtil.dpToPx(this@FaceVerifyActivity, 24f)
          )
      );
    })
    setHeaderMenuClickListener(headerMenuListener)

    // getRemember drives the progress dialog: true shows it, false dismisses it, null is ignored.
    viewModel.getRemember().observe(this@FaceVerifyActivity, Observer {
      if (null === it) {
        return@Observer
      }
      if (it) {
        loadingHelper.showDialog(this@FaceVerifyActivity, loadingConfig)
      } else {
        loadingHelper.dismiss()
      }
    })

    // Returns early when the wrapper or take() is null; otherwise peek() supplies the extra that
    // is returned to the caller before finishing.
    viewModel.getMessage().observe(this@FaceVerifyActivity, Observer {
      if (null === it || null === it.take()) {
        return@Observer
      }
      intent.putExtra(KEY_SUCCESS, it.peek())
      setResult(Activity.RESULT_OK, intent)
      finish()
    })

    viewModel.getLoginState().observe(this@FaceVerifyActivity, Observer {
      if (null === it || null === it.take()) {
        return@Observer
      }
      val loginError = it.peek()
      // Error code "40001" selects the time-out title; any other code uses the enable-failed
      // title, with the error message as the dialog body.
      val dialogTitle = when (loginError.errorCode) {
        "40001" -> {
          getString(AppResources3.string.account_operation_time_out)
        }
        else -> {
          getString(AppResources3.string.account_enable_face_verify_failed);
        }
      }
      // The dialog cannot be cancelled, so the user must choose: try again dismisses it and calls
      // perform() on verifier when non-null, and exit finishes the activity.
      MyAlertDialog.Builder(this@FaceVerifyActivity)
          .setTitle(dialogTitle)
          .setMessage(loginError.errorMsg)
          .setCancelable(false)
          .setCanceledOnTouchOutside(false)
          .setPositiveButton(
              getString(AppResources3.string.account_try_again),
              object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int) {
                  dialog?.dismiss()
                  verifier?.perform()
                }
              }
          )
          .setNegativeButton(
              getString(AppResources3.string.account_exit),
              object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int) {
                  dialog?.dismiss()
                  this@FaceVerifyActivity.finish();
                }
              }
          )
          .create()
          .show()
    })

    showPreFragment()

    // onCreate runs on the main thread, where runOnUiThread executes the block at once rather than
    // posting it.
    runOnUiThread {
      showAgreementDialog()
    }
  }

  override fun onBackPressed() {
    if (1 == currentStep || closeRequested) {
      // 最初几把的时候可以关闭
      super.onBackPressed()
    } else {
      // 切换到第一张页面
      showPreFragment()
    }
  }

  private fun showPreFragment() {
    // Each call builds a fresh fragment and resets the step, so going back from step 2 restarts
    // the introduction.
    currentStep = 1;
    val fragment = FaceVerifyPreFragment()
    fragment.setListener(object : FaceVerifyPreFragment.OnNextClickListener {
      override fun onNextClick() {
        showVerifyFragment()
      }
    })
    supportFragmentManager
        .beginTransaction()
        .replace(AppResources3.id.root, fragment)
        .commit()
  }

  private fun showVerifyFragment() {
    currentStep = 2;
    // The !! throws when no FragmentProvider service is registered.
    val fragment = TaurusSdk.getService(FragmentProvider::class.java)!!.createFragment(
        FragmentProvider.Builder()
            .setText(getString(AppResources3.string.face_verify_tips))
            .setCallback(verifyListener)
    )
    supportFragmentManager
        .beginTransaction()
        .replace(AppResources3.id.root, fragment)
        .commit()
  }

  private fun showAgreementDialog() {
    // Both buttons dismiss, and only the negative one also finishes; with cancel and outside touch
    // disabled, the user must pick one.
    val builder = FaceAgreementDialog.Builder(this)
    builder.setNegativeListener(object : DialogInterface.OnClickListener {
      override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        this@FaceVerifyActivity.finish()
      }
    })
        .setPositiveListener(DismissListener)
    val alertDialog = builder.create()
    alertDialog.setCanceledOnTouchOutside(false)
    alertDialog.setCancelable(false)
    alertDialog.show()
  }
}
