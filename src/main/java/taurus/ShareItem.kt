/*
 * Describes something that can be shared: it renders its own preview and converts itself into
 * messages. By default it is single-select and has no share model or model list. ImShareDelegate
 * reads these values to set up the contact picker.
 */
package taurus

import android.app.Activity
import android.view.View
import android.view.ViewGroup

import com.alibaba.taurus.im.base.model.share.ShareModel
import com.alibaba.wukong.im.Message

/**
 * [TaurusNote] ShareItem
 */
interface ShareItem {
  fun createView(activity: Activity, parent: ViewGroup): View
  fun toMessage(): Message?
  fun getMessages(): List<Message>?
  fun getCallback() : ShareSender?
  fun supportsMultiSelect(): Boolean {
    return false
  }
  fun getShareModel(): ShareModel? {
    return null
  }

  fun getShareModels(): List<ShareModel>? {
    return null
  }
}
