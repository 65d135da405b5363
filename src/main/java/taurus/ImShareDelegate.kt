/*
 * Drives sharing into IM. share stores the item in the ShareSelectionHolder singleton, opens the
 * contact picker, and then stores a ContactSelectCallback that wraps the picker launcher and the
 * caller's callback. When the picker reports finish, the chosen contacts and the receivers built
 * from them go into the holder, and the share dialog route opens. When the picker reports cancel,
 * the holder is cleared and the caller is told.
 */
package taurus

import android.text.TextUtils

import com.alibaba.dinggov.ui.components.events.IEventHandler
import com.alibaba.taurus.contactselect.ContactSelectLauncher
import com.alibaba.taurus.contactselect.models.ContactSelectModel
import com.alibaba.taurus.im.base.model.share.ShareModel
import com.alibaba.taurus.im.share.bean.IMShareReceiver
import com.alibaba.wukong.im.Message

/**
 * [TaurusNote] ImShareDelegate
 */
class ImShareDelegate : ShareDelegate2 {
  override fun share(shareItem: ShareItem, shareCallback: ShareCallback) {
    // sendTarget is set before the picker launches. selectTarget can only be set afterwards,
    // because it needs the launcher that launchContactSelect returns.
    ShareSelectionHolder.getInstance().sendTarget = shareItem
    val contactSelectLauncher = launchContactSelect(shareItem = shareItem, shareCallback = shareCallback)
    ShareSelectionHolder.getInstance().selectTarget = ContactSelectCallback(contactSelectLauncher, shareCallback)

  }

  private fun launchContactSelect(shareItem: ShareItem, shareCallback: ShareCallback?): ContactSelectLauncher {
    // Multi-select items keep "share-shareToIm". For a single-select item, a null model or a null
    // scene gives null, an empty scene falls back to the default, and any other value is used as
    // is. For example, a scene of "" becomes "share-shareToIm".
    var selectScene: String? = "share-shareToIm"
    var localSelectScene: String? = null
    if (!shareItem.supportsMultiSelect()) {
      selectScene = if (shareItem.getShareModel()?.selectScene == null) {
        null
      } else {
        if (TextUtils.isEmpty(shareItem.getShareModel()?.selectScene)) {
          "share-shareToIm"
        } else {
          shareItem.getShareModel()?.selectScene
        }
      }
    }
    // The local scene is "MESSAGE_FORWARD" unless a single-select item's model supplies a
    // non-empty localSelectScene.
    if (!shareItem.supportsMultiSelect()) {
      localSelectScene = if (TextUtils.isEmpty(shareItem.getShareModel()?.localSelectScene)) {
        "MESSAGE_FORWARD"
      } else {
        shareItem.getShareModel()?.localSelectScene
      }
    } else {
      localSelectScene = "MESSAGE_FORWARD"
    }
    // call launch
    val contactSelectModelLauncherBuilder = ContactSelectLauncher.Builder()
    // Allows up to 20 picks. The picker starts in single-choose mode with multi-choose available,
    // and the "dingding" domain is disabled.
    contactSelectModelLauncherBuilder.setMaxSelectCount(20)
      .setDefaultMultiChooseMode(false)
      .setSupportMultiChoose(true)
      .setRemoteSceneCode(selectScene)
      .setSelectType(6)
      .setSelectScene(localSelectScene)
      .setShare(true)
      .setDisableDomains(CollectionUtils8.listOf("dingding"))
      .setEventHandler(object : IEventHandler {
        // Only finish returns true. Cancel clears the holder before calling onCancel, and
        // shareCallback may be null.
        override fun handleEvent(event: ItemData<*>): Boolean {
          when (event.tag) {
            "EVENT_SELECT_FINISH" -> {
              onSelectFinish(event)
              return true
            }
            "EVENT_SELECT_CANCEL" -> {
              ShareSelectionHolder.getInstance().clear()
              shareCallback?.onCancel()
              return false
            }
          }
          return false
        }
      })
    // A multi-select item that carries more than one model turns multi-choose off. Single-select
    // items, and items whose getShareModels is null, skip this check.
    val bodies = shareItem.getShareModels()
    if (shareItem.supportsMultiSelect() && bodies != null) {
      if (bodies.size > 1) {
        contactSelectModelLauncherBuilder.setSupportMultiChoose(false)
      }
    }
    val contactSelectLauncher = contactSelectModelLauncherBuilder.build()
    // The picker is launched from the application context, not from an activity.
    contactSelectLauncher.launch(TaurusManager.getApplication())
    return contactSelectLauncher
  }

  /**
   * 通讯录选择流程结束，打开 ShareDialog
   */
  private fun onSelectFinish(event: ItemData<*>) {
    // event.data must be a non-null List, or the cast throws. Element types are not checked here.
    val contactSelectModels = event.data as List<ContactSelectModel>
    ShareSelectionHolder.getInstance().setContactSelectModels(CollectionUtils8.toMutableList(contactSelectModels))
    val receivers = ArrayList<IMShareReceiver>()
    val size = contactSelectModels.size
    // One receiver is built per selected model, in order. A null conversation or contact is left
    // at IMShareReceiver's default.
    for (i in 0 until size) {
      val contact = IMShareReceiver()
      if (contactSelectModels[i].conversation != null) {
        contact.conversation = contactSelectModels[i].conversation
      }
      if (contactSelectModels[i].contactSelectObject != null) {
        contact.contact = contactSelectModels[i].contactSelectObject
      }
      receivers.add(contact)
    }
    ShareSelectionHolder.getInstance().setShareReceivers(receivers)
    // Opens the share dialog route with both transition animations set to 0.
    Router.getInstance().build("/share/share_dialog_v2.html").withTransition(0, 0).navigation(TaurusManager.getApplication())
  }

  override fun buildMessage(shareModel: ShareModel): Message {
    return ShareMessageBuilder.buildMessage(shareModel)
  }

  /**
   * Success and error both clear the holder and close the picker screens before passing the result
   * on. Cancel only passes it on.
   */
  class ContactSelectCallback(private val launcher: ContactSelectLauncher, private val shareCallback: ShareCallback) : ShareCallback {

    override fun onSuccess() {
      ShareSelectionHolder.getInstance().clear()
      launcher.finishAll()
      shareCallback.onSuccess()
    }

    override fun onError(errorCode: String, errorInfo: String) {
      ShareSelectionHolder.getInstance().clear()
      launcher.finishAll()
      shareCallback.onError(errorCode, errorInfo)
    }

    override fun onCancel() {
      shareCallback.onCancel()
    }

  }

  companion object
}
