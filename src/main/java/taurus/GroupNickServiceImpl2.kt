/*
 * Implements the group nickname service by delegating storage to a repository taken from
 * ModuleCenter and listener handling to GroupNickNotifier. Asynchronous loads, deletes and bulk
 * saves are posted to the IMContext executor, while the synchronous lookup and cacheNick run on
 * the caller's thread. Calls that take a cid return at once when it is null, without touching the
 * callback.
 */
package taurus

import com.alibaba.wukong.Callback
import com.alibaba.wukong.im.GroupNickListener
import com.alibaba.wukong.im.GroupNickObject
import com.alibaba.wukong.im.GroupNickService

open class GroupNickServiceImpl2 : GroupNickService {
    /**
     * Resolved once at construction, so ModuleCenter must already hold the repository when an
     * instance is created; subclasses reach it through this field.
     */
    protected val nickManager: GroupNickRepository = ModuleCenter.getInstance().groupNickRepository


    override fun addGroupNickListener(groupNickListener: GroupNickListener) {
        GroupNickNotifier.getInstance().addListener(groupNickListener)
    }

    override fun getGroupNick(cid: String?, uid: Long, callback: Callback<GroupNickObject>) {
        // A null cid returns silently, so the callback is never invoked.
        cid ?: return
        IMContext.getInstance().executor.execute { nickManager.load(cid, uid, callback) }
    }

    override fun getGroupNick(cid: String?, uidList: List<Long>, callback: Callback<List<GroupNickObject>>) {
        cid ?: return
        IMContext.getInstance().executor.execute { nickManager.loadNicks(cid, uidList, callback) }
    }

    /**
     * With onlyFromCache true only the cache is read; otherwise getNick is called with false. A
     * null cid yields null.
     */
    override fun getGroupNickSync(cid: String?, uid: Long, onlyFromCache: Boolean): GroupNickObject? {
        return cid?.let {
            if (onlyFromCache) {
                nickManager.getCached(cid, uid)
            } else {
                nickManager.getNick(cid, uid, onlyFromCache)
            }
        }
    }

    override fun listGroupNicks(cid: String?, openIds: List<Long>?, callback: Callback<List<GroupNickObject>>?) {

    }

    override fun updateGroupNick(groupNickObject: GroupNickObject?, callback: Callback<Void>?) {

    }

    override fun removeGroupNick(cid: String?, uid: Long, callback: Callback<Void>) {
        cid ?: return
        IMContext.getInstance().executor.execute { nickManager.delete(cid, uid, callback) }
    }
    override fun removeGroupNickListener(groupNickListener: GroupNickListener) {
        GroupNickNotifier.getInstance().removeListener(groupNickListener)
    }

    override fun setConvertPinyinManager(convertPinyinHelper: ResolverHolder.Resolver) {
        ResolverHolder.getInstance().setResolver(convertPinyinHelper)
    }

    /**
     * No cid check applies here; the list and clearOldCids are forwarded unchanged on the
     * executor.
     */
    override fun updateLocalGroupNicks(
        groupNickObjects: MutableList<out GroupNickObject>,
        callback: Callback<Int>?,
        clearOldCids: Boolean
    ) {
        IMContext.getInstance().executor.execute {
            nickManager.saveNicks(groupNickObjects, callback, clearOldCids)
        }
    }

    /**
     * Saves a single nick synchronously with no callback and clearOldCids set to false.
     */
    protected fun cacheNick(nick: GroupNickObject?) {
        nickManager.saveNick(nick, null, false)
    }
}
