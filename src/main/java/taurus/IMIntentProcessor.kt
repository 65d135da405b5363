/*
 * Routes messaging launch intents to a scheme, the conversation list or a single conversation, and
 * reports through the callback whether it acted. An extra to_page of "to_App" takes priority and
 * opens the actionSchema extra through UriOpener one second later. Otherwise the to_page and
 * from_page query parameters of the intent's data URI choose the route. Opening work is posted as
 * Runnable tasks to ThreadPool's main handler. A conversation not carried in the intent is first
 * fetched by ConversationService, and ConversationCallback posts the open when it arrives. The
 * callback reports true as soon as that work is queued, before it has run.
 */
package taurus

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.content.LocalBroadcastManager
import android.text.TextUtils
import com.alibaba.android.dingtalkim.base.IMInterface
import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.doraemon.Doraemon
import com.alibaba.doraemon.navigator.IntentRewriter
import com.alibaba.doraemon.navigator.Navigator
import com.alibaba.wukong.Callback
import com.alibaba.wukong.im.Conversation
import com.alibaba.wukong.im.ConversationService
import com.alibaba.wukong.im.IMEngine
import java.io.Serializable

class IMIntentProcessor : IntentProcessor {
    override fun getTag(): String {
        return "IMIntentProcessor"
    }

    override fun getHookPoint(): String {
        return "onCreate"
    }

    override fun shouldHandle(context: Context, intent: Intent): Boolean {
        return true
    }

    override fun process(context: Context, intent: Intent, callback: (Boolean, Boolean, Intent?) -> Unit) {
        // The string literal goes first, so a missing extra compares as false instead of throwing.
        val isOpenScheme = "to_App" == intent.getStringExtra("to_page")
        if (isOpenScheme) {
            val actionSchema = intent.getStringExtra("actionSchema")
            if (!TextUtils.isEmpty(actionSchema)) {
                // The task is posted with a 1000 ms delay, while the callback below fires at once.
                ThreadPool.getMainHandler().postDelayed(SchemeOpenTask(context, actionSchema), 1000)
                callback.invoke(true,false,intent)
            } else {
                TaurusLogger.error("taurusHome",getTag(), "actionSchema is empty")
                callback.invoke(false,false,intent)
            }
            return
        }
        val uri = intent.getData()
        if (uri != null) {
            val to_page = uri.getQueryParameter("to_page")
            if (to_page != null) {
                // "to_session" only switches the navigator to the conversation list through a
                // local broadcast, and it counts as handled.
                if ("to_session" == to_page) {
                    val navigatorIntent = Intent("ACTION_NAVIGATOR_SELECT")
                        .putExtra("NAVIGATOR_INDEX", "conversationList")
                    LocalBroadcastManager.getInstance(context)
                        .sendBroadcast(navigatorIntent)
                    callback.invoke(true,false,intent)
                    return
                } else if ("to_chat" == to_page) {
                    val navigatorIntent = Intent("ACTION_NAVIGATOR_SELECT")
                        .putExtra("NAVIGATOR_INDEX", "conversationList")
                    LocalBroadcastManager.getInstance(context)
                        .sendBroadcast(navigatorIntent)
                    val from_page = uri.getQueryParameter("from_page")
                    if (from_page != null) {
                        val cid = uri.getQueryParameter("conversation_id")
                        // isEmpty catches both a missing and an empty conversation_id, so every
                        // task below gets a non-empty cid.
                        if (TextUtils.isEmpty(cid)) {
                            TaurusLogger.error("taurusHome","IMIntentProcessor", "cid is empty")
                            callback.invoke(false,false,intent)
                            return
                        }
                        if ("from_notification" == from_page) {
                            // The task opens the page through IMInterface with the intent's
                            // extras.
                            ThreadPool.getMainHandler().post(ConversationPageTask(cid,to_page,uri,this,context,callback,intent))
                            callback.invoke(true,false,intent)
                            return
                        } else if ("from_nav_to_home_page" == from_page) {
                            var bundle = intent.extras
                            // An empty Bundle is used when there are no extras, because
                            // ConversationOpenTask needs a non-null bundle.
                            if (bundle == null) bundle = Bundle()
                            // The safe cast yields null both when the extra is missing and when it
                            // is not a Conversation; either case falls back to fetching the
                            // conversation.
                            val localConversation =  intent.getSerializableExtra("conversation") as? Conversation
                            if (localConversation == null) {
                                // The hard cast throws if IMEngine returns null.
                                val conversationService = IMEngine.getIMService(
                                    ConversationService::class.java
                                ) as ConversationService
                                conversationService.getConversation(
                                    ConversationCallback(
                                    bundle,to_page,uri,this,context,callback,intent
                                    ), cid, true)
                            } else {
                                postOpenConversation(context, localConversation, bundle)
                            }
                            callback.invoke(true,false,intent)
                            return
                        }
                    }
                }
            }
        }
        // Reached for intents with no data URI, no to_page, an unrecognized to_page, or the
        // to_chat cases noted above.
        callback.invoke(false,false,intent)
    }

    /**
     * Both the direct path and ConversationCallback use this, so the open always runs as a task on
     * the same main handler, whatever thread supplies the conversation.
     */
    private fun postOpenConversation(
        context: Context,
        conversation: Conversation,
        bundle: Bundle
    ) {
        ThreadPool.getMainHandler().post(ConversationOpenTask(context, conversation, bundle))
    }

    class SchemeOpenTask : Runnable {
        private var context: Context
        private var schema: String?

        constructor(context: Context, schema: String?) {
            this.context = context
            this.schema = schema
        }

        /**
         * Does nothing when no UriOpener is registered; schema is non-empty here because process
         * builds this task only after the isEmpty check.
         */
        override fun run() {
            val o = TaurusSdk.getService(UriOpener::class.java)
            if (o != null) {
                o.open(context, Uri.parse(schema))
            }
        }
    }

    class ConversationOpenTask(context: Context, conversation: Conversation, bundle: Bundle) : Runnable {

        private val context: Context
        private val conversation: Conversation
        private val bundle: Bundle

        init {
            this.context = context
            this.conversation = conversation
            this.bundle = bundle
        }

        override fun run() {
            val navigator =
                Doraemon.getArtifact("NAVIGATOR") as Navigator
            navigator.from(context)
                .to(
                    "https://qr.messenger.example/page/conversation",
                    context.packageName,
                    object : IntentRewriter {
                        // The conversation is added before the bundle, so a "conversation" key in
                        // the bundle, as in intents that carried one, replaces it. setFlags then
                        // overwrites any existing flags with FLAG_ACTIVITY_CLEAR_TOP alone.
                        override fun onIntentRewrite(intent: Intent): Intent {
                            intent.putExtra(
                                "conversation",
                                conversation as Serializable
                            )
                            intent.putExtras(bundle)
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            return intent
                        }
                    }
                )
        }
    }

    class ConversationCallback(
        private val bundle: Bundle,
        private val to_page: String,
        private val uri: Uri,
        private val processor: IMIntentProcessor,
        private val context: Context,
        private val callback: (Boolean, Boolean, Intent) -> Unit,
        private val intent: Intent
    ) :
        Callback<Conversation> {

        /**
         * Progress is forwarded to onConversationProgress, which ignores it.
         */
        override fun onProgress(data: Conversation?, progress: Int) {
            onConversationProgress(
                data,
                progress
            )
        }

        override fun onSuccess(data: Conversation?) {
            onConversationReady(data)
        }

        fun onConversationProgress(conversation: Conversation?, progress: Int) {}

        /**
         * A null result is logged and dropped, so no conversation page opens.
         */
        fun onConversationReady(conversation: Conversation?) {
            if (conversation == null) {
                TaurusLogger.error("taurusHome", processor.getTag(), "conversation is null")
                return
            }
            processor.postOpenConversation(context, conversation, bundle)
        }

        /**
         * Failures are only logged; the processor's callback has already reported true.
         */
        override fun onException(code: String?, message: String?) {
            TaurusLogger.error("taurusHome", processor.getTag(), "getConversation failed: $code $message")
        }
    }

    class ConversationPageTask : Runnable {
        private var cid: String? = null
        private var to_page: String? = null
        private var uri: Uri? = null
        private var processor: IMIntentProcessor? = null
        private var context: Context? = null
        private var callback :((Boolean, Boolean, Intent) -> Unit)?= null
        private var intent: Intent

        constructor(cid:String?, to_page:String, uri: Uri,processor: IMIntentProcessor,context: Context,callback: (Boolean, Boolean, Intent) -> Unit,intent: Intent) {
            this.processor = processor
            this.cid = cid
            this.uri = uri
            this.to_page = to_page
            this.context = context
            this.callback = callback
            this.intent = intent
        }

        /**
         * The stored context must be an Activity or this cast throws; cid was checked non-empty
         * before the task was posted.
         */
        override fun run() {
             IMInterface.getInterfaceImpl()
                 .navToConversationPage(context as Activity,cid,intent.extras,false)
        }
    }
}
