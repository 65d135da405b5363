/*
 * Entry points for sharing an item with a result callback and for turning a share model into a
 * Message.
 */
package taurus

import com.alibaba.taurus.im.base.model.share.ShareModel
import com.alibaba.wukong.im.Message

/**
 * [TaurusNote] ShareDelegate
 */
interface ShareDelegate2 {
  fun share(shareItem: ShareItem, shareCallback: ShareCallback)
  fun buildMessage(shareModel: ShareModel) : Message
}
