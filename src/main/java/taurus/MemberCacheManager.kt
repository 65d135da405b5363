package taurus

import java.util.concurrent.CopyOnWriteArraySet

/**
 * The members kept locally for each conversation (MemberStore), as the settings pages read them,
 * and the listeners told when they change: after a preload has stored them, or after members were
 * added to or removed from the store.
 */
class MemberCacheManager private constructor() : MemberPreloadListener {
    companion object {
        private val sharedInstance: MemberCacheManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            MemberCacheManager().also { MemberPreload.instance.addListener(it) }
        }

        fun getInstance(): MemberCacheManager = sharedInstance
    }

    private val listeners = CopyOnWriteArraySet<MemberCacheListener>()

    fun addListener(listener: MemberCacheListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: MemberCacheListener) {
        listeners.remove(listener)
    }

    /** Answers callback with every member kept for cid. */
    fun loadMembers(cid: String?, callback: ResultCallback2<in MutableList<MemberItem2>>?) {
        MemberStore.getInstance().queryMembers(cid, callback)
    }

    /** Tells the listeners that the members kept for cid have changed. */
    fun notifyMembersChanged(cid: String?) {
        if (cid == null) return
        listeners.forEach { it.onMembersChanged(cid) }
    }

    override fun onMembersPreloaded(cid: String, members: MutableList<MemberItem2>) {
        notifyMembersChanged(cid)
    }
}
