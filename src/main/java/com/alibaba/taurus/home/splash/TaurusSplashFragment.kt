/*
 * Full-screen dialog that shows the current splash plan's image with a skip button and a
 * once-a-second countdown. setupViews, called from onCreateView, reads SplashManager.currentPlan,
 * records the show, loads the bitmap and starts the handler ticking. onResume stretches the window
 * to full screen without dimming. The countdown ending, a skip, a link tap, a missing plan or
 * image, and onPause all go through dismissSplash, which acts only once.
 */
package com.alibaba.taurus.home.splash

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.DialogFragment
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.taurus.R

import taurus.SplashCacheManager
import taurus.SplashLogger
import taurus.SplashManager
import taurus.TaurusManager
import taurus.TaurusSdk
import taurus.ThreadUtils
import taurus.ViewClicks
import taurus.WebPageController

class TaurusSplashFragment : DialogFragment() {

  interface DismissListener {
    fun onDismiss()
  }

  /**
   * Assigned first in setupViews, before the early-dismiss paths at the missing-plan and
   * missing-bitmap branches, so dismissSplash can always clear it.
   */
  lateinit var handler: Handler

  var countdown = 3

  lateinit var showImg: ImageView

  /**
   * Makes dismissSplash one-shot, since several triggers can fire for the same splash.
   */
  private var dismissed = false

  private var dismissListener: DismissListener? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setStyle(STYLE_NO_TITLE, R.style.SplashDialog)
  }

  fun setDismissListener(dismissListener: DismissListener?) {
    this.dismissListener = dismissListener
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    val root = inflater.inflate(R.layout.layout_first_dialog, container, false)
    setupViews(root)
    return root
  }

  fun setupViews(view: View) {
    val skipCountDown = view.findViewById<TextView>(R.id.start_skip_count_down)!!

    // ticks once a second until the countdown runs out
    handler = Handler(Handler.Callback {
      // The decrement comes before the resume check. A tick while not resumed returns without
      // rescheduling, which ends the chain.
      countdown--
      if (!isResumed) {
        return@Callback true
      }
      // With period 3 the label shows 3, then 2 after one second and 1 after two seconds; at three
      // seconds countdown reaches 0 and the splash is dismissed.
      if (countdown > 0) {
        SplashLogger.logWarning("TaurusSplashFragment", "start interval  $countdown")
        skipCountDown.text = String.format(
          TaurusManager.getApplication().getString(R.string.splash_skip),
          countdown
        )
        handler.sendEmptyMessageDelayed(111, 1000)
      } else {
        // complete
        SplashLogger.logWarning("TaurusSplashFragment", "doOnComplete")
        dismissSplash()
      }
      true
    })
    showImg = view.findViewById(R.id.show_img)!!
    val startSkip = view.findViewById<View>(R.id.start_skip)!!
    val splashPlanItem: SplashPlanItem? = SplashManager.currentPlan
    // No current plan means nothing to show, so the dialog closes at once.
    if (splashPlanItem == null) {
      dismissSplash()
      return
    }
    // The show is recorded before the bitmap loads, so it counts even when loading fails.
    if (!TextUtils.isEmpty(splashPlanItem.planId)) {
      SplashCacheManager.recordPlanShown(
        splashPlanItem.planId!!,
        System.currentTimeMillis()
      )
    }
    val bitmap = SplashManager.loadBitmap(activity!!, splashPlanItem)
    if (bitmap != null) {
      showImg.setImageBitmap(bitmap)
      startSkip.visibility = View.VISIBLE
      startSkip.setOnClickListener(View.OnClickListener { dismissSplash() })
      // The image is clickable only for a non-empty link. The tap opens the link through the
      // WebPageController service when one is registered, then dismisses.
      if (splashPlanItem.link != null && !TextUtils.isEmpty(splashPlanItem.link)) {
        ViewClicks.setDebouncedClickListener(showImg) {
          val webPageController: WebPageController? = TaurusSdk.getService(WebPageController::class.java)
          webPageController?.openWindow(splashPlanItem.link!!, null)
          dismissSplash()
        }
      }
      countdown = splashPlanItem.period.toInt()
      skipCountDown.text = String.format(TaurusManager.getApplication().getString(R.string.splash_skip), countdown)
      SplashLogger.logWarning("TaurusSplashFragment", "start interval")
      handler.sendEmptyMessageDelayed(111, 1000)
    } else {
      dismissSplash()
    }
  }

  override fun onResume() {
    super.onResume()
    val dialog: Dialog = dialog
    val window = dialog.window
    val decorView: View? = dialog.window?.decorView
    // Lays the content out under the system bars, with the decor padding cleared below.
    decorView?.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
      or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
    decorView?.setPadding(0, 0, 0, 0)
    val layoutParams = window!!.attributes
    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
    layoutParams.gravity = Gravity.CENTER
    // Zero dim amount with FLAG_DIM_BEHIND leaves the content behind undimmed.
    layoutParams.dimAmount = 0.0f
    layoutParams.flags = layoutParams.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
    // On Android P and later, the splash also extends into display cutout areas on the short
    // edges.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
    }
    window.attributes = layoutParams
  }

  override fun onPause() {
    super.onPause()
    // Leaving the screen ends the splash for good, because dismissed stays true.
    dismissSplash()
  }

  fun dismissSplash() {
    if (dismissed) {
      return
    }
    dismissed = true
    // Pending ticks are dropped and the listener is told at once. The dialog itself is removed one
    // second later, and only if the fragment is still attached; state loss is allowed because it
    // may run after state is saved.
    handler.removeCallbacksAndMessages(null)
    dismissListener?.onDismiss()
    ThreadUtils.runDelayed(Runnable {
      if (fragmentManager != null) {
        this@TaurusSplashFragment.dismissAllowingStateLoss()
      }
    }, 1000L)
  }

  override fun onDestroy() {
    super.onDestroy()
    // Clears any remaining ticks if the fragment is destroyed without dismissSplash running.
    handler.removeCallbacksAndMessages(null)
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }
}
