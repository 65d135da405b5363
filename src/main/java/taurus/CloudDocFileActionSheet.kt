/*
 * Adds an online-document entry to a chat's add-app panel; it opens a sheet for creating a new
 * document or spreadsheet tied to the conversation. buildMenuEntries offers CloudDocEntry unless
 * the conversation is special-tagged. The entry's isAvailable gates it on tenant config, on
 * interconnection and on the absence of an MPaasBridge service. A tap on either sheet item runs
 * the companion's requestDocCreate on the IO executor. On success it switches to the main thread
 * to pass the returned URL to WebPageController.closePage; on failure it shows a network-error
 * toast.
 */
package taurus

import android.app.Activity
import android.support.v4.app.FragmentActivity
import android.view.Gravity
import android.view.View
import com.alibaba.android.dingtalkim.base.config.ConversationPlusConfig
import com.alibaba.dinggov.foundation.network.NetworkRequest
import com.alibaba.dinggov.ui.actionsheet.TaurusActionSheet
import com.alibaba.dinggov.ui.actionsheet.header.NormalHeaderItem
import com.alibaba.dinggov.ui.actionsheet.item.BaseActionItem
import com.alibaba.dinggov.ui.actionsheet.item.NormalActionItem
import com.alibaba.dinggov.ui.actionsheet.layout.GridActionLayoutManager
import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.dinggov.util.ToastUtil
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.taurus.config.ConfigService
import com.alibaba.taurus.dingtalkadapter.plugin.chat.addapp.CreateDocResponse

@RegisterPlugin("im_chat_cloud_doc_file_action_sheet")
open class CloudDocFileActionSheet : MenuEntryWrapper() {

    companion object {

        /**
         * Builds a request against the base URL that the config returns for key 2, with bizType
         * "IM", bizId set to the conversation id and the given documentType. It returns the
         * network service's response directly, so the call blocks, and both callers run it on the
         * IO executor. The !! assertions throw NullPointerException when ConfigService or
         * NetworkService isn't registered.
         */
        private fun requestDocCreate(conversationId: String, documentType: Int): SignResponse<CreateDocResponse> {
            val configService = TaurusSdk.getService(ConfigService::class.java)
            val urlConfig = configService!!.urlConfig
            val baseUrl = urlConfig.getBaseUrl(2)
            val request = NetworkRequest.Builder().setBaseUrl(baseUrl).setPath("/online/document/create").addParam("bizType", "IM").addParam("bizId", conversationId).addParam("documentType", documentType).build()
            val networkService = TaurusSdk.getService(NetworkService::class.java)
            return networkService!!.execute<CreateDocResponse>(request, CreateDocResponse::class.java)
        }
    }

    override fun buildMenuEntries(activity: Activity, iChatMsgView: ChatContext): List<ChatAppEntry> {
        // Conversations that ConversationUtil.isSpecialTag reports get no online-doc entry.
        return if (ConversationUtil.isSpecialTag(iChatMsgView.conversation)) {
            emptyList<ChatAppEntry>()
        } else listOf(CloudDocEntry(activity, iChatMsgView))
    }

    class CloudDocEntry(private val activity: Activity, private val chatMsgView: ChatContext) : ChatAppEntry(activity, chatMsgView, ConversationPlusConfig.EntryType.File) {
        private val conversationId: String

        init {
            // Unlike the file entry, this entry is set up from a drawable icon rather than an icon
            // font.
            initEntry(R.drawable.ic_taurus_cloud_doc_fill, 0, "", R.string.chat_app_title_online_doc, "", false, this, null)
            conversationId = chatMsgView.conversationID
        }

        override fun isAvailable(): Boolean {
            val mPaasService = TaurusSdk.getService(MPaasBridge::class.java)
            // The entry is available only when no MPaasBridge service is registered.
            val hasNoMPaasService = mPaasService == null
            val configService = TaurusSdk.getService(ConfigService::class.java)
            val defaultEnabled = SettingUtil.getBoolean(R.string.is_cloud_doc_enabled, false)
            // The tenant_config value wins over the local is_cloud_doc_enabled setting, which only
            // supplies its default. With no ConfigService the feature counts as off. For example,
            // the setting true and the tenant config false gives false.
            val isCloudDocEnabled = configService?.getBoolean("tenant_config", "is_cloud_doc_enabled", defaultEnabled) ?: false
            // All three must hold: cloud docs enabled, a conversation that is not interconnected,
            // and no MPaasBridge.
            return isCloudDocEnabled && !InterconnectionHelper.isInterconnected(chatMsgView.conversation) && hasNoMPaasService
        }

        override fun onClick(v: View) {
            val app = TaurusManager.getApplication()
            // The sheet always has exactly two items, so the grid gets 3 and 1 directly instead of
            // a computed value.
            val builder = TaurusActionSheet.TaurusActionSheetBuilder("CloudDocActionSheet").setLayoutManager(GridActionLayoutManager(3, 1))
            val header = NormalHeaderItem.Builder(app.getString(R.string.chat_app_title_online_doc)).setTextGravity(Gravity.CENTER).setTextSize(app.resources.getDimension(R.dimen.taurusFont_content_secondary_text).toInt()).setTextColor(app.resources.getColor(R.color.taurus_standard_color_black)).build()
            val sheetBuilder = builder.setHeader(header)
            sheetBuilder.addItem(createNewDocItem())
            sheetBuilder.addItem(createNewExcelItem())
            val build = sheetBuilder.build()
            build.show2(activity as FragmentActivity)
        }

        private fun createNewDocItem(): BaseActionItem {
            val app = TaurusManager.getApplication()
            return NormalActionItem.NormalActionItemBuilder(app.getString(R.string.im_create_new_online_doc))
                    .content(app.getString(R.string.im_create_new_online_doc))
                    .textSize(app.resources.getDimension(R.dimen.taurusFont_content_secondary_text).toInt())
                    .textColor(app.resources.getColor(R.color.taurusColorDarkTrans65))
                    .iconResource(R.drawable.ic_taurus_cloud_new_word)
                    .onItemClickListener { _, _, _ ->
                        ThreadPool.getInstance().getIoExecutor().execute {
                            // The doc item sends document type 0; the excel item below sends 1.
                            val createDocumentResponseSignResponse = requestDocCreate(conversationId, 0)
                            // Success is checked on the IO thread, and only the success hand-off
                            // is posted to the main handler.
                            if (createDocumentResponseSignResponse.isSuccess) {
                                ThreadPool.getMainHandler().post {
                                    val closePage = TaurusSdk.getService(WebPageController::class.java)
                                    // The URL comes from the create response's model; !! throws if
                                    // WebPageController isn't registered.
                                    closePage!!.closePage(createDocumentResponseSignResponse.model.url)
                                }
                            } else {
                                ToastUtil.showToast(TaurusManager.getApplication(), TaurusManager.getApplication().getString(R.string.im_online_doc_net_error))
                            }
                        }
                    }.build()
        }

        private fun createNewExcelItem(): BaseActionItem {
            val app = TaurusManager.getApplication()
            return NormalActionItem.NormalActionItemBuilder(app.getString(R.string.im_create_new_online_excel))
                    .content(app.getString(R.string.im_create_new_online_excel))
                    .textSize(app.resources.getDimension(R.dimen.taurusFont_content_secondary_text).toInt())
                    .textColor(app.resources.getColor(R.color.taurusColorDarkTrans65))
                    .iconResource(R.drawable.ic_taurus_cloud_new_excel)
                    .onItemClickListener { _, _, _ ->
                        ThreadPool.getInstance().getIoExecutor().execute {
                            // This follows the same flow as the doc item, with documentType 1.
                            val createDocumentResponseSignResponse = requestDocCreate(conversationId, 1)
                            if (createDocumentResponseSignResponse.isSuccess) {
                                ThreadPool.getMainHandler().post {
                                    val closePage = TaurusSdk.getService(WebPageController::class.java)
                                    closePage!!.closePage(createDocumentResponseSignResponse.model.url)
                                }
                            } else {
                                ToastUtil.showToast(TaurusManager.getApplication(), TaurusManager.getApplication().getString(R.string.im_online_doc_net_error))
                            }
                        }
                    }.build()
        }
    }
}
