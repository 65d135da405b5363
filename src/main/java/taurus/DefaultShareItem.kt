/*
 * A share item that turns on multi-select and keeps ShareItem's default share model, which is
 * null.
 */
package taurus

import com.alibaba.taurus.im.base.model.share.ShareModel

/**
 * [TaurusNote] DefaultShareItem
 */
interface DefaultShareItem : ShareItem {
  override fun supportsMultiSelect(): Boolean {
    return true
  }
  override fun getShareModel(): ShareModel? {
    return super<ShareItem>.getShareModel()
  }
}
