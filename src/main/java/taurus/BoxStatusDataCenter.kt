/*
 * Keeps an in-memory map of encrypt box status per org id, filled from a locally saved copy and
 * refreshed from the server. Each load, merge, save, collect and clear runs as a runnable started
 * on a worker from ActivityUtils.createWorker, so the public methods return before the work is
 * done. initialize starts LoadRunnable, which fills the map from LocalFileSource, reports
 * unavailable orgs to EncryptBoxManager, sets the loaded flag and may fetch from the server.
 * Server results and updateStatuses both go through MergeRunnable, which keeps newer versions,
 * reports changed orgs and saves the whole map. stop clears the map and the flag, so the next
 * update loads again.
 */
package taurus

import com.alibaba.android.dingtalkim.encrypt.encryptbox.BoxStatusEnum
import com.alibaba.android.dingtalkim.encrypt.encryptbox.datasource.EncryptBoxStatusData
import com.alibaba.android.dingtalkim.encrypt.encryptbox.`object`.EncryptBoxStatusObject
import com.alibaba.wukong.Callback
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

internal object BoxStatusDataCenter {
    private val localSource: DataSource3 = LocalFileSource()
    private val remoteSource = RemoteSource()

    /**
     * Shared by every runnable and read directly by getStatus and getStatusObject; a concurrent
     * map because the runnables run on workers, not on the caller's thread.
     */
    private val statusMap = ConcurrentHashMap<Long, EncryptBoxStatusObject>()

    /**
     * Set once LoadRunnable has read the local copy, cleared by ClearRunnable; UpdateRunnable
     * checks it to decide whether to call initialize.
     */
    private var loaded = AtomicBoolean(false)

    fun initialize() {
        val appDelegate: AppRuntime = AppContext2.getInstance().getAppDelegate()
        // Nothing is loaded unless the uid is positive, and loaded then stays false;
        // LocalFileSource also keys the saved copy by this uid.
        if (appDelegate.getUid() > 0) {
            ActivityUtils.createWorker("BoxStatusDataCenter", 1).start(LoadRunnable)
        }
    }

    /**
     * Returns true at the first non-null entry whose status equals UNAVAILABLE's value; a null or
     * all-null list gives false.
     */
    private fun containsUnavailable(list: List<EncryptBoxStatusObject?>?): Boolean {
        if (list == null) {
            return false
        }

        for (boxStatus in list) {
            if (boxStatus != null && boxStatus.status == BoxStatusEnum.UNAVAILABLE.value) {
                return true
            }
        }

        return false
    }

    private fun fetchFromRemote() {
        remoteSource.fetchBoxStatus(FetchCallback())
    }

    fun stop() {
        ActivityUtils.createWorker("BoxStatusDataCenter", 1).start(ClearRunnable)
    }

    /**
     * An org missing from the map gives NONE, not null; null can only come from fromValue for a
     * stored status value.
     */
    fun getStatus(orgId: Long): BoxStatusEnum? {
        val statusObj: EncryptBoxStatusObject? = statusMap.get(orgId)
        if (statusObj != null) {
            return BoxStatusEnum.fromValue(statusObj.status)
        }
        return BoxStatusEnum.NONE
    }

    fun getStatusObject(orgId: Long): EncryptBoxStatusObject? {
        return statusMap.get(orgId)
    }

    fun updateStatuses(statuses: List<EncryptBoxStatusObject>) {
        ActivityUtils.createWorker("BoxStatusDataCenter", 1).start(UpdateRunnable(statuses))
    }

    /**
     * A null list, such as the one RemoteSource reports when there are no orgs, is dropped here
     * without a merge or a save.
     */
    private fun mergeStatuses(statuses: List<EncryptBoxStatusObject?>?) {
        if (statuses == null) {
            return
        }

        ActivityUtils.createWorker("BoxStatusDataCenter", 1).start(MergeRunnable(statuses))
    }

    /**
     * The expired flag is saved with the list; LoadRunnable fetches from the server when it reads
     * it back as true.
     */
    private fun saveToLocal(statuses: List<EncryptBoxStatusObject?>, expired: Boolean) {
        ActivityUtils.createWorker("BoxStatusDataCenter", 1).start(SaveRunnable(expired, statuses))
    }

    fun persistCurrent() {
        ActivityUtils.createWorker("BoxStatusDataCenter", 1).start(CollectRunnable)
    }

    internal class UpdateRunnable(private val statuses: List<EncryptBoxStatusObject?>) : Runnable {
        override fun run() {
            // initialize only starts the load on its own worker and does not wait for it before
            // the merge is started.
            if (!loaded.get()) {
                initialize()
            }
            mergeStatuses(statuses)
        }
    }

    internal object LoadRunnable : Runnable {
        override fun run() {
            // Once loaded, a repeated start does not read the file again or clear the map.
            if (loaded.get()) {
                return
            }

            val data = localSource.loadStatusData()
            // The map is rebuilt from the file alone; if two entries share an orgId, the later one
            // in the list wins.
            statusMap.clear()
            val unavailableOrgList: MutableList<Long> = ArrayList()
            if (data?.list != null) {
                for (boxStatus in data.list!!) {
                    if (boxStatus != null) {
                        statusMap.put(boxStatus.orgId, boxStatus)
                    }
                }

                for ((key, value) in statusMap.entries) {
                    if (value.status == BoxStatusEnum.UNAVAILABLE.value) {
                        unavailableOrgList.add(key)
                    }
                }

                if (unavailableOrgList.size > 0) {
                    EncryptBoxManager.notifyOrgChanged(unavailableOrgList)
                }
            }
            // The flag is set even when data is null, since loadStatusData returns null both for
            // no saved copy and for a failed read.
            loaded.set(true)
            // Refresh from the server when the cache is missing, expired or holds unavailable boxes
            if (data == null || data.dataExpired || containsUnavailable(data.list)) {
                BoxStatusDataCenter.fetchFromRemote()
            }
        }
    }

    internal class MergeRunnable(private val statuses: List<EncryptBoxStatusObject?>) : Runnable {
        override fun run() {
            val changedOrgList: MutableList<Long> = ArrayList<Long>()
            var exists: EncryptBoxStatusObject?
            for (status in statuses) {
                if (status == null) {
                    continue
                }
                val orgId: Long = status.orgId
                exists = statusMap.get(orgId)
                // A new org is always added and reported. A known org is replaced only by a
                // strictly higher version and reported only if the status value differs. For
                // example, with version 3 stored, an incoming version 3 is ignored, and a version
                // 4 with the same status replaces it without a report.
                if (exists == null) {
                    changedOrgList.add(status.orgId)
                    statusMap.put(orgId, status)
                } else if (exists.version < status.version) {
                    if (exists.status != status.status) {
                        changedOrgList.add(status.orgId)
                    }
                    statusMap.put(orgId, status)
                }
            }

            if (changedOrgList.size > 0) {
                EncryptBoxManager.notifyOrgChanged(changedOrgList)
            }
            // The whole map is saved with expired false, not just the incoming entries, so each
            // merge rewrites the full local copy.
            val saveList: MutableList<EncryptBoxStatusObject> = ArrayList<EncryptBoxStatusObject>()
            for (boxStatus in statusMap.values) {
                saveList.add(boxStatus)
            }
            saveToLocal(saveList, false)
        }
    }

    internal object ClearRunnable : Runnable {
        override fun run() {
            // After this, the next updateStatuses finds loaded false and calls initialize again.
            loaded.set(false)
            statusMap.clear()
        }
    }

    internal class SaveRunnable(private val expired: Boolean, private val statuses: List<EncryptBoxStatusObject?>) :
        Runnable {
        override fun run() {
            val data = EncryptBoxStatusData()
            data.dataExpired = expired
            data.list = statuses
            localSource.saveStatusData(data)
        }
    }

    /**
     * The copy is saved as expired before the fetch, so if the server result never arrives, the
     * next LoadRunnable fetches again; a later successful merge saves it with expired false.
     */
    internal object CollectRunnable : Runnable {
        override fun run() {
            val list: MutableList<EncryptBoxStatusObject> = ArrayList<EncryptBoxStatusObject>()
            for (entry in statusMap.entries) {
                list.add(entry.value)
            }

            saveToLocal(list, true)
            fetchFromRemote()
        }
    }

    /**
     * A success is merged, an exception is only logged and leaves the map as it is, and lists
     * passed to onProgress are not merged.
     */
    class FetchCallback : Callback<MutableList<EncryptBoxStatusObject?>?> {
        override fun onSuccess(list: MutableList<EncryptBoxStatusObject?>?) {
            handleStatuses(list)
        }

        override fun onException(code: String?, reason: String?) {
            Logger3.log("BoxStatusDataCenter", "getBoxStatus exception, code=$code, reason=$reason")
        }

        override fun onProgress(data: MutableList<EncryptBoxStatusObject?>?, progress: Int) {
            handleProgress(data, progress)
        }

        fun handleStatuses(list: MutableList<EncryptBoxStatusObject?>?) {
            mergeStatuses(list)
        }

        fun handleProgress(data: MutableList<EncryptBoxStatusObject?>?, progress: Int) {
        }
    }
}
