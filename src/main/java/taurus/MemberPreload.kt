/*
 * Preloads a group conversation's members into MemberStore in up to two batches and notifies
 * registered listeners after each batch is stored. preloadMembers checks the switches and the
 * robot filter, reads the local member count, and starts a sorted first batch limited to 3000 when
 * nothing is stored locally or a large group lags well behind; if that batch returns 3000 or more
 * rows, a second unlimited batch follows. loadingIds marks a conversation whose first batch is in
 * flight, and loadedIds marks the second batch when a switch allows it, and isPreloading reads
 * both. All three sets are copy-on-write, so the async callbacks can change them while other
 * threads read.
 */
package taurus

import android.support.v4.app.Fragment
import com.alibaba.wukong.Callback
import com.alibaba.wukong.im.Conversation
import java.util.concurrent.CopyOnWriteArraySet
import kotlin.LazyThreadSafetyMode

class MemberPreload private constructor() {
    companion object {
        private const val TAG = "MemberPreload"

        val instance: MemberPreload by lazy (LazyThreadSafetyMode.SYNCHRONIZED) { MemberPreload() }
    }

    private val loadingIds = CopyOnWriteArraySet<String>()
    private val loadedIds = CopyOnWriteArraySet<String>()
    private val listeners = CopyOnWriteArraySet<MemberPreloadListener>()

    fun addListener(listener: MemberPreloadListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun removeListener(listener: MemberPreloadListener) {
        listeners.remove(listener)
    }

    /**
     * A conversation counts as preloading during either batch; a null cid is never added, so it
     * returns false.
     */
    fun isPreloading(cid: String?): Boolean {
        return loadingIds.contains(cid) || loadedIds.contains(cid)
    }

    fun preloadMembers(conversation: Conversation?) {
        if (!ImSwitchUtils.memberPreloadEnabled()) return
        // Returns quietly when the switch is off, the conversation is null, or isNotIncludeRobot
        // rejects it.
        if (conversation == null || !ConversationUtils2.isNotIncludeRobot(conversation)) return
        val cid = conversation.conversationId()
        val memberSize = conversation.totalMembers()
        Logger3.info(TAG, "GroupMember_preload cid=$cid, not include robot, total member size=$memberSize")

        MemberCount.instance.getCount(cid, object: Callback<Any?> {
            override fun onSuccess(data: Any?) {
                val localSize = (data as Number).toInt()
                // Extra preload needs a server total above 3000, more than 100 members missing
                // locally, and no preload running for any conversation. Example: total 5000 and
                // local 4800 leave 200 missing, which qualifies; local 4950 leaves 50 and does
                // not.
                val needPreloadExecess = ImGrayConfig.isLargeGroupReadStatusEnabled() && memberSize > 3000 && memberSize - localSize > 100 &&
                        ((loadingIds.isEmpty()) && loadedIds.isEmpty())
                if (localSize <= 0 || needPreloadExecess) {
                    loadingIds += cid
                    preloadMemberBatch(conversation, 3000, object: Callback<Any?> {
                        override fun onSuccess(data: Any?) {
                            val size = (data as Number).toInt()
                            // Cleared on the first report from the batch; showLoading3 also
                            // reports 0 through this callback, which clears the mark without
                            // starting a second batch.
                            loadingIds -= cid
                            // A first batch that fills its 3000 limit may have more members behind
                            // it, so a second batch with Int.MAX_VALUE as its limit loads the
                            // rest.
                            if (size >= 3000) {
                                if (ImSwitchUtils.largeGroupReadOptEnabled()) {
                                    loadedIds += cid
                                }
                                preloadMemberBatch(conversation, Int.MAX_VALUE, object: Callback<Any?> {
                                    override fun onSuccess(data: Any?) {
                                        // loadedIds is cleared whether the second batch succeeds
                                        // or fails.
                                        loadedIds -= cid
                                    }

                                    override fun onException(error: String?, reason: String?) {
                                        loadedIds -= cid
                                        Logger3.info(TAG, "preload level2 failed, code=$error, reason=$reason")
                                    }

                                    override fun onProgress(data: Any?, progress: Int) {
                                    }
                                })
                            }
                        }

                        override fun onException(error: String?, reason: String?) {
                            loadingIds -= cid
                            Logger3.info(TAG, "preload getCount failed, code=$error, reason=$reason")
                        }

                        override fun onProgress(data: Any?, progress: Int) {
                        }
                    })
                }
            }

            override fun onException(error: String?, reason: String?) {
                Logger3.info(TAG, "preload failed, code=$error, reason=$reason")
            }

            override fun onProgress(data: Any?, progress: Int) {
            }
        })
    }

    /**
     * Runs selectMember with a sorted, robot-checked selection of at most limit members through a
     * presenter with no UI, then inserts the delivered rows and notifies listeners.
     */
    private fun preloadMemberBatch(conversation: Conversation, limit: Int, callback: Callback<Any?>?) {
        val sel = ConvSelection().apply {
            conversationId = conversation.conversationId()
            this.conversation = conversation
            checkRobot = true
            needCount = false
            this.limit = limit
            sorted = true
        }
        LoadPresenter(object: MemberListContract.Presenter {
            override fun showMembers(members: MutableList<MemberItem2>) {
                Logger3.info(TAG, "preload0 size=${members.size}, cid=${sel.conversationId}")
                // The size is reported before the insert finishes, so the loading marks can clear
                // and a second batch can start while these rows are still being written.
                callback?.onSuccess(members.size)
                val cid = sel.conversationId!!
                MemberStore.instance.insertMembers(cid, members, object: Callback<Any?> {
                    override fun onSuccess(data: Any?) {
                        // Listeners receive the same list that was inserted, and only after the
                        // insert succeeds.
                        listeners.forEach {
                            it.onMembersPreloaded(cid, members)
                        }
                    }

                    override fun onException(error: String?, reason: String?) {
                        Logger3.info(TAG, "preload insert failed, code=$error, reason=$reason")
                    }

                    override fun onProgress(data: Any?, progress: Int) {
                    }
                })
            }

            override fun showLoading3() {
                callback?.onSuccess(0)
            }

            override fun dismissLoading() {
            }

            // 这些都没有用
            override fun getFragment(): Fragment? {
                return null
            }

            override fun isActive(): Boolean {
                return true
            }

            override fun setPresenter(presenter: BasePresenter2?) {
            }

            override fun showError(tips: String?, detail: String?) {
            }

            override fun showLoading() {
            }
        }).selectMember(sel)
    }
}
