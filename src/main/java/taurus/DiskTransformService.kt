/*
 * Runs a dentry transfer synchronously by picking a transformer from the source's space type and
 * blocking the caller on a semaphore until the Rx chain reports. Each running transfer's cancel
 * handle is kept in a concurrent map under its identifier, so cancel, called from another thread,
 * can dispose the transfer and release the waiting caller.
 */
package taurus

import android.os.Looper
import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.taurus.disk.interfaze.model.BizSpaceDentry
import com.alibaba.taurus.disk.interfaze.model.DiskFile
import com.alibaba.taurus.disk.interfaze.model.DiskSpaceDentry
import com.alibaba.taurus.disk.interfaze.model.FileServerSpaceDentry
import com.alibaba.taurus.disk.interfaze.model.SpaceType
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Semaphore
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.schedulers.Schedulers

class DiskTransformService {
    private val tasks: ConcurrentHashMap<String, Disposable> = ConcurrentHashMap()

    fun transformBlocking(identifier: String,
                          source: SpaceLocation,
                          target: SpaceLocation): SignResponse<DiskFile> {
        // Blocks the calling thread until the transform emits a result or fails
        val semaphore = Semaphore(0)
        // This default is returned if the semaphore is released without onNext or onError, as when
        // cancel disposes the chain.
        var result: SignResponse<DiskFile> = SignResponse(DefaultErrorResponse())
        // The check is captured here because subscribeOn runs the body of create on the IO
        // executor, where the result would always be false.
        val onMainThread = isOnMainThread()
        Observable.create<Boolean> { emitter ->
            when {
                onMainThread ->
                    emitter.onError(IllegalArgumentException("never call TransformManager.transform at main thread!"))

                target is FileServerSpaceDentry ->
                    emitter.onError(IllegalArgumentException("target space not support FileServerSpaceDentry!"))

                else -> emitter.onNext(true)
            }
        }.flatMap {
            // Each branch casts the source, so a source whose spaceType disagrees with its class
            // throws a ClassCastException, which flatMap delivers to onError.
            when (source.spaceType) {
                SpaceType.FILE_SERVER -> FileServerDentryTransformer(identifier).transform(source as FileServerSpaceDentry, target)
                SpaceType.BIZ -> BizSpaceDentryTransform().transform(source as BizSpaceDentry, target)
                SpaceType.DISK -> DiskDentryCopier().transform(source as DiskSpaceDentry, target)
            }
        }.subscribeOn(Schedulers.from(ThreadPool.getInstance().ioExecutor))
                .subscribe(object : SafeObserver<SignResponse<DiskFile>>() {
                    private lateinit var task: Disposable

                    override fun onSubscribe(d: Disposable) {
                        // The stored handle both disposes the upstream and releases the semaphore,
                        // so cancel unblocks the waiting caller.
                        task = Disposables.fromAction { d.dispose(); semaphore.release() }
                        tasks[identifier] = task
                    }

                    override fun onNext(value: SignResponse<DiskFile>) {
                        TaurusLogger.info("TaurusDisk", "DiskServiceImpl", "DiskServiceImpl.saveFileToDisk() success")
                        result = value
                        // The two-argument remove drops the entry only if it still maps to this
                        // task, so a newer transfer that reuses the identifier keeps its handle.
                        tasks.remove(identifier, task)
                        semaphore.release()
                    }

                    override fun onError(e: Throwable) {
                        TaurusLogger.errorWithThrowable("TaurusDisk", "DiskServiceImpl", "DiskServiceImpl.saveFileToDisk() failed!", e)
                        result = SignResponse(ApiError("-1", e.message))
                        tasks.remove(identifier, task)
                        semaphore.release()
                    }
                })
        semaphore.acquire()
        return result
    }

    /**
     * The matching upload is cancelled too, since FileServerDentryTransformer uploads under the
     * same identifier.
     */
    fun cancel(identifier: String) {
        tasks.remove(identifier)?.dispose()
        DingDiskUploader.cancel(identifier)
    }


    private fun isOnMainThread(): Boolean {
        return Looper.getMainLooper().thread == Thread.currentThread()
    }
}
