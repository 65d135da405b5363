/*
 * Shows a pad logout screen whose logout button opens an action sheet with a single warning exit
 * item, and choosing that item asks PadLogoutViewModel to log out. The activity then only reacts
 * to the view model's LiveData: loading toggles a progress dialog, a false session posts an
 * offline login-status event and closes the screen, and the UI state shows a toast on failure or
 * closes on done. The close view finishes without logging out.
 */
package com.alibaba.taurus.account.kit.pad

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.alibaba.dinggov.ui.BaseActionBarActivity
import com.alibaba.dinggov.ui.actionsheet.OnItemClickListener
import com.alibaba.dinggov.ui.actionsheet.TaurusActionSheet
import com.alibaba.dinggov.ui.actionsheet.item.WarningActionItem
import com.alibaba.dinggov.util.ToastUtil
import com.alibaba.taurus.account.kit.pad.vm.PadLogoutViewModel
import taurus.AppResources3
import taurus.LoginStatusEvent
import taurus.ProgressDialogHelper2
import taurus.Refresher
import taurus.TaurusSdk

class PadLogoutActivity : BaseActionBarActivity<Refresher>() {

  companion object {
    /**
     * Tag for the exit item; the click listener compares against it, so both uses must stay the
     * same constant.
     */
    private const val TAG_EXIT_ITEM = "TAG_EXIT_ITEM"
    private const val LOGOUT_ACTION_SHEET_NAME = "LOGOUT_ACTION_SHEET"
  }

  override fun getLayoutId(): Int {
    return AppResources3.layout.activity_pad_logout
  }

  private lateinit var logoutButton: Button
  private lateinit var closeView: TextView
  private lateinit var actionSheet: TaurusActionSheet

  private val loadingHelper = ProgressDialogHelper2()
  private val loadingConfig = ProgressDialogHelper2.ProgressDialogConfig()

  private lateinit var viewModel: PadLogoutViewModel

  override fun needActionBar(): Boolean {
    return false
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    logoutButton = findViewById(AppResources3.id.btn_logout)!!
    closeView = findViewById(AppResources3.id.tv_close)!!
    viewModel = ViewModelProviders.of(this).get(PadLogoutViewModel::class.java)
    // The sheet is built once per onCreate and reused on every button press; only taps whose tag
    // equals TAG_EXIT_ITEM start a logout.
    actionSheet = TaurusActionSheet.TaurusActionSheetBuilder(LOGOUT_ACTION_SHEET_NAME)
        .setHeaderTitle(getString(AppResources3.string.account_logout_pad))
        .addItem(WarningActionItem.create(TAG_EXIT_ITEM, getString(AppResources3.string.account_exit)))
        .setItemClickListener(object : OnItemClickListener {
          override fun onClick(view: View?, tag: String, index: Int) {
            if (TAG_EXIT_ITEM == tag) {
              viewModel.logout()
            }
          }
        })
        .build()
    // On a false session value an offline event tagged "pad" is posted before the activity
    // finishes; true and null are ignored.
    viewModel.session.observe(this@PadLogoutActivity, Observer<Boolean> {
      if (null === it) {
        return@Observer
      }

      if (!it) {
        TaurusSdk.postEvent(LoginStatusEvent.create("offline", "pad"))
        finish()
      }
    })
    viewModel.loading.observe(this@PadLogoutActivity, Observer {
      if (null === it) {
        return@Observer
      }

      if (it) {
        loadingHelper.showDialog(this@PadLogoutActivity, loadingConfig)
      } else {
        loadingHelper.dismiss()
      }
    })
    viewModel.state.observe(this@PadLogoutActivity, Observer<PadLogoutViewModel.UiState> {
      if (null === it) {
        return@Observer
      }

      // 1 : failed, 2 : done
      when (it.action) {
        // The toast uses the generic unknown-error string when the error or its message is null or
        // empty; idle (-1) matches no branch and does nothing.
        1 -> {
          ToastUtil.showToast(
              this@PadLogoutActivity,
              if (null === it.error || TextUtils.isEmpty(it.error.errorMsg)) {
                getString(AppResources3.string.error_unknown)
              } else {
                it.error.errorMsg
              }
          )
        }
        2 -> {
          finish()
        }
      }
    })

    logoutButton.setOnClickListener {
      actionSheet.show2(this@PadLogoutActivity)
    }
    closeView.setOnClickListener {
      finish()
    }
  }
}
