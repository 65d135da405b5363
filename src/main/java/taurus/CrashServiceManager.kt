/*
 * Holds one process-wide list of CrashFileProvider services and drives their lifecycle. Callers
 * register providers with addCrashService and then call init with a non-null Context. init
 * initialises each enabled provider and drops disabled ones from the list, while a provider that
 * throws is logged and kept. release hands whatever is left in the list to a new
 * CrashUploadManager. The list is a plain ArrayList with no locking.
 */
package taurus

import android.content.Context

class CrashServiceManager private constructor() {
    companion object {
        @JvmStatic
        fun getInstance(): CrashServiceManager {
            return SingletonHolder.getInstance()
        }
    }

    /**
     * Shared by init and release. A provider added after init is never initialised, but release
     * still passes it on.
     */
    private val crashServices: MutableList<CrashFileProvider> = ArrayList()
    fun init(context: Context?) {
        if (context == null) {
            CrashLogger.e("CrashServiceProvider", "CrashServiceProvider not init")
            return
        }
        if (crashServices.isNotEmpty()) {
            initServices(context, crashServices)
        } else {
            CrashLogger.e("CrashServiceProvider", "crashServiceList is empty!!")
        }
        CrashLogger.d("CrashServiceProvider", "CrashServiceProvider init over!")
    }

    fun addCrashService(crashService: CrashFileProvider) {
        crashServices.add(crashService)
    }

    // Disabled services are removed from the list; the rest are initialised
    private fun initServices(context: Context, crashServices: MutableList<CrashFileProvider>) {
        // Removal goes through the iterator, because removing from the list directly while looping
        // over it would throw ConcurrentModificationException.
        val crashServiceiterator: MutableIterator<CrashFileProvider> = crashServices.iterator()
        while (crashServiceiterator.hasNext()) {
            var crashService = crashServiceiterator.next()
            try {
                if (crashService.isEnabled) {
                    crashService.init(context)
                } else {
                    crashServiceiterator.remove()
                    CrashLogger.d("CrashServiceProvider", "".plus(crashService.javaClass.simpleName).plus("_enable:false"))
                }
            } catch (throwable: Exception) {
                CrashLogger.es("CrashServiceProvider", "".plus(crashService.javaClass.simpleName).plus(" occur crash"), throwable)
            }
        }
    }

    fun release() {
        if (crashServices.isNotEmpty()) {
            CrashUploadManager().start(crashServices)
        }
    }

    private object SingletonHolder {
        private val instance = CrashServiceManager()
        fun getInstance(): CrashServiceManager {
            return instance
        }
    }
}
