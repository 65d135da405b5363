package taurus

import io.reactivex.android.schedulers.AndroidSchedulers
import android.text.TextUtils
import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.fastjson.JSON
import com.alibaba.taurus.im.open.jsapi.TodoMessageModel
import com.alibaba.taurus.user.interfaze.model.User
import com.alibaba.android.encrypt.OpenEncryptModule
import com.alibaba.wukong.im.Message
import com.alibaba.wukong.im.MessageContent
import com.alibaba.wukong.im.adapter.message.content.LinkedContentImpl
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class LocalMessageJsApi : JsApiHandler2 {
    override fun getApiNameList(): List<String> {
        return listOf("getIM2TaskMessage", "getIMMessage")
    }

    override fun process(apiName: String, context: BridgeRequest, callBack: WebCallback): Boolean {
        return when (apiName) {
            "getIM2TaskMessage" -> handleGetTodoMessage(context, callBack)
            "getIMMessage" -> handleGetIMMessage(context, callBack)
            else -> false
        }
    }

    /**
     * Only conversationId is checked for blankness; a blank or non-numeric mId fails in
     * MessageLoader's toLong and comes back through onError as "-1".
     */
    private fun handleGetTodoMessage(request: BridgeRequest, callBack: WebCallback): Boolean {
        val conversationId = request.params.getString("cId")
        val messageId = request.params.getString("mId")
        if (conversationId.isNullOrBlank() || messageId == null) {
            callBack.onFail("2")
            return true
        }
        val model = TodoMessageModel()
        // Loading runs on the IO executor and the result is handled on the main thread; the model
        // created above is filled in step by step across the later asynchronous calls.
        Observable.create<Message>(MessageLoader(conversationId, messageId)).subscribeOn(Schedulers.from(ThreadPool.getInstance().ioExecutor)).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<Message> {
            override fun onSubscribe(d: Disposable) {}
            override fun onNext(message: Message) {
                handleMessage(message)
            }

            private fun handleMessage(message: Message) {
                model.message = extractText(message)
                resolveAtTargets(message, model, callBack)
            }

            override fun onError(e: Throwable) {
                TaurusLogger.debug("taurusIM", "JsApiGetLocalMessageServiceImpl", e.message)
                callBack.onError("-1", e.message)
            }

            override fun onComplete() {

            }
        })
        return true
    }

    private fun handleGetIMMessage(request: BridgeRequest, callBack: WebCallback): Boolean {
        val conversationId = request.params.getString("cId")
        val messageId = request.params.getString("mId")
        if (conversationId.isNullOrBlank() || messageId.isNullOrBlank()) {
            callBack.onFail("2")
            return true
        }
        ThreadPool.getInstance().ioExecutor.execute(object : Runnable {
            override fun run() {
                try {
                    // A non-numeric mId throws NumberFormatException here, which the catch below
                    // turns into fail code "2".
                    val message = DingMessageUtils.getMessageSync(conversationId, messageId.toLong())
                    if (message != null) {
                        callBack.onData(extractText(message))
                    } else {
                        callBack.onFail("2")
                    }
                } catch (e: Exception) {
                    ImLog.logError("JsApiGetLocalMessageServiceImpl", "getIMLocalMessage2: " + e.message)
                    callBack.onFail("2")
                }

            }
        })
        return true
    }


    /**
     * Any content type not matched below, or content whose class doesn't fit its type, yields an
     * empty string.
     */
    private fun extractText(message: Message): String {
        var text: String = ""
        val content = message.messageContent()
        when (content.type()) {
            1 -> {
                if (content is MessageContent.TextContent) {
                    try {
                        // Mentions in the text are rewritten using the message's at-open-id map;
                        // if the rewrite throws, the raw text is used instead.
                        text = MentionFormatter.replaceMentions(content.text(), message.atOpenIds()).toString()
                    } catch (e: Exception) {
                        text = content.text()
                        TaurusLogger.debug("taurusIM", "JsApiGetLocalMessageServiceImpl", e.message)
                    }

                }
            }
            6002,
            6003 -> {
                // For types 6002 and 6003, the text is the custom content's extension map
                // serialized as JSON.
                text = JSON.toJSONString((content as MessageContent.CustomMessageContent).extension())
            }
            102 -> {
                if (content is LinkedContentImpl) {
                    // The title is returned only when both title and text are non-empty; otherwise
                    // the URL is used, or "" when it is null. For example, title "A" with empty
                    // text returns the URL.
                    text = if (!TextUtils.isEmpty(content.title()) && !TextUtils.isEmpty(content.text())) {
                        content.title()
                    } else {
                        content.url() ?: ""
                    }
                }
            }
            1205 -> {
                // For type 1205, the reply text is read from the "replyContent" extension key;
                // when that key is absent, the text stays "".
                val replyMsg = (message.messageContent() as MessageContent.ReplyMessageContent).extension().get("replyContent")

                if (replyMsg != null) {
                    text = try {
                        MentionFormatter.replaceMentions(replyMsg, message.atOpenIds()).toString()
                    } catch (e: Exception) {
                        TaurusLogger.debug("taurusIM", "JsApiGetLocalMessageServiceImpl", e.message)
                        replyMsg
                    }
                }
            }
        }
        return text
    }

    private fun resolveAtTargets(message: Message, model: TodoMessageModel, callBack: WebCallback) {
        when (message.conversation().type()) {
            2 -> if (message.atOpenIds().isEmpty()) {
                addSelfAndNotify(model, callBack)
            } else if (message.atOpenIds().isEmpty()) {
                addSelfAndNotify(model, callBack)
            } else if (message.isAtAll()) {
                // A group with 301 members skips the member load and targets only the current
                // user.
                if (message.conversation().totalMembers() <= 300) {
                    ContactUtils.loadMemberOpenIds(message.conversation().conversationId()).subscribe(object : Consumer<List<String>> {
                        override fun accept(list: List<String>) {

                            // An empty member list, or a failed member load, falls back to the
                            // current user so the caller still gets an answer.
                            if (CollectionUtils7.isNullOrEmpty(list)) {
                                addSelfAndNotify(model, callBack)
                            } else {
                                model.userIds.addAll(list)
                                val firstOpenId = list[0]
                                fetchUsersAndNotify(firstOpenId, model, callBack)
                            }
                        }
                    }, object : Consumer<Throwable> {
                        override fun accept(throwable: Throwable) {
                            addSelfAndNotify(model, callBack)
                        }
                    })
                } else {
                    addSelfAndNotify(model, callBack)
                }
            } else {
                // The first mention in the map's iteration order becomes the lead id. For example,
                // with 3 mentions, all 3 ids are added and the lookup list holds 4 entries, with
                // the lead id appearing twice.
                val firstOpenId = message.atOpenIds().entries.iterator().next().key
                if (message.atOpenIds().size <= 300) {
                    for ((openId) in message.atOpenIds()) {
                        model.userIds.add(openId.toString())
                    }
                    fetchUsersAndNotify(firstOpenId.toString(), model, callBack)
                } else {
                    addSelfAndNotify(model, callBack)
                }
            }
            1 -> {
                addSelfAndNotify(model, callBack)
            }
        }
    }

    /**
     * The current user id is added to userIds and also passed as the lead id, so it appears twice
     * in the lookup request.
     */
    private fun addSelfAndNotify(model: TodoMessageModel, callBack: WebCallback) {
        model.userIds.add(LoginManager.getInstance().userId)
        fetchUsersAndNotify(LoginManager.getInstance().userId, model, callBack)
    }

    private fun fetchUsersAndNotify(openId: String, model: TodoMessageModel, callBack: WebCallback) {
        val openIds = ArrayList<String>()
        openIds.add(openId)
        // The lookup list puts the lead id first and then every collected user id; nothing is
        // removed as a duplicate.
        openIds.addAll(model.userIds)
        ContactUtils.loadUsers(openIds).subscribe(UserListObserver(model, callBack))
    }

    /**
     * Loads the message synchronously on the subscribing thread and runs the decrypt helper when
     * the message is not already decrypted. It then emits either the message or a "message is
     * null" error, and calls onComplete in the finally block.
     */
    internal class MessageLoader(private val conversationId: String, private val messageId: String) : ObservableOnSubscribe<Message> {
        @Throws(Exception::class)
        override fun subscribe(emitter: ObservableEmitter<Message>) {
            try {
                val message = DingMessageUtils.getMessageSync(conversationId, messageId.toLong())
                if (!OpenEncryptModule.getInstance().isTextMsgDecrypt(message)) {
                    MessageDecryptHelper.shouldDecrypt(message)
                }
                if (message != null) {
                    emitter.onNext(message)
                } else {
                    emitter.onError(Exception("message is null"))
                }
            } catch (e: Exception) {
                emitter.onError(e)
            } finally {
                emitter.onComplete()
            }

        }
    }

    internal class UserListObserver(private val model: TodoMessageModel, private val callBack: WebCallback) : Observer<List<User>> {
        override fun onSubscribe(d: Disposable) {}

        override fun onNext(userBean: List<User>) {
            handleUsers(userBean)
        }

        private fun handleUsers(userBean: List<User>) {
            val allUsers = ArrayList<User>()
            allUsers.addAll(userBean)
            val iterator = allUsers.iterator()
            // robot accounts are dropped from the result and from the model's user ids
            while (iterator.hasNext()) {
                val user = iterator.next()
                if (TextUtils.equals(user.accountNamespace, "robot")) {
                    model.userIds.remove(user.accountId)
                    iterator.remove()
                }
            }
            // If only robots came back, or the list was empty, realName is left unset but the
            // model is still sent.
            if (allUsers.isNotEmpty()) {
                val realName = allUsers[0].name
                model.realName = realName
            }
            callBack.onData(model)
        }

        override fun onError(e: Throwable) {
            TaurusLogger.debug("taurusIM", "JsApiGetLocalMessageServiceImpl", e.message)
            // A failed user load reports "2", and no model is returned.
            callBack.onFail("2")
        }

        override fun onComplete() {

        }
    }

    companion object
}
