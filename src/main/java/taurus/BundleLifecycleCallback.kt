package taurus

import com.alibaba.android.dingtalk.bundle.BundleApplication

/**
 * The three start-up phases a bundle application goes through, each given the applications that
 * take part.
 */
interface BundleLifecycleCallback {
  fun onAttachBaseContext(applications: List<BundleApplication>?)

  fun onBundleLoad(applications: List<BundleApplication>?)

  fun onApplicationCreate(applications: List<BundleApplication>?)
}
