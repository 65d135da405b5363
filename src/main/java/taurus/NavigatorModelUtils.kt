/*
 * Type checks on a model: a mini app needs an appId, and an h5 entry needs a url.
 */
package taurus

import android.text.TextUtils

fun NavigatorProcessorModel.isTinyApp(): Boolean = this.type == "miniApp" && !TextUtils.isEmpty(this.appId)

fun NavigatorProcessorModel.isH5(): Boolean = this.type == "h5" && !TextUtils.isEmpty(this.url)
