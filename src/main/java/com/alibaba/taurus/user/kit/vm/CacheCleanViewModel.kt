package com.alibaba.taurus.user.kit.vm

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.content.Context
import android.os.Handler
import android.os.Looper
import java.io.File
import java.util.concurrent.Executors

/**
 * The app's cache (its internal and external cache directories): scan measures what can be
 * deleted, clean deletes it file by file. State: -1 scanning, 2 scanned, 3 cleaning, 4 cleaned.
 * The work runs on one background thread, and the values are posted to the LiveData.
 */
class CacheCleanViewModel : ViewModel() {
    private val state = MutableLiveData<Int>()
    private val deletableSize = MutableLiveData<Long>()
    private val cleanProgress = MutableLiveData<Float>()
    private val cleanResult = MutableLiveData<String>()
    private val executor = Executors.newSingleThreadExecutor()

    fun state(): MutableLiveData<Int> = state

    fun deletableSize(): MutableLiveData<Long> = deletableSize

    fun cleanProgress(): MutableLiveData<Float> = cleanProgress

    fun cleanResult(): MutableLiveData<String> = cleanResult

    fun scan(context: Context) {
        // A scan while cleaning would report the half-deleted size.
        if (state.value == 3) {
            return
        }
        state.value = -1
        val dirs = cacheDirs(context)
        executor.execute {
            var size = 0L
            for (dir in dirs) {
                size += sizeOf(dir)
            }
            // The page shows the size only in state 2, so the state is posted first.
            Handler(Looper.getMainLooper()).post {
                if (state.value != 3) {
                    state.value = 2
                    deletableSize.value = size
                }
            }
        }
    }

    fun clean(context: Context) {
        state.value = 3
        cleanProgress.value = 0f
        val dirs = cacheDirs(context)
        executor.execute {
            val files = ArrayList<File>()
            for (dir in dirs) {
                collectFiles(dir, files)
            }
            var deleted = 0L
            files.forEachIndexed { index, file ->
                val length = file.length()
                if (file.delete()) {
                    deleted += length
                }
                cleanProgress.postValue((index + 1).toFloat() / files.size)
            }
            // Emptied folders go too; the cache directories themselves stay.
            for (dir in dirs) {
                deleteEmptyFolders(dir, true)
            }
            // The page shows the result only in state 4, so the state is posted first.
            state.postValue(4)
            cleanResult.postValue(deleted.toString())
        }
    }

    override fun onCleared() {
        super.onCleared()
        executor.shutdown()
    }

    private fun cacheDirs(context: Context): List<File> {
        val dirs = ArrayList<File>()
        context.cacheDir?.let { dirs.add(it) }
        context.externalCacheDir?.let { dirs.add(it) }
        return dirs
    }

    private fun sizeOf(file: File): Long {
        if (file.isFile) {
            return file.length()
        }
        var size = 0L
        file.listFiles()?.forEach { size += sizeOf(it) }
        return size
    }

    private fun collectFiles(file: File, out: MutableList<File>) {
        if (file.isFile) {
            out.add(file)
            return
        }
        file.listFiles()?.forEach { collectFiles(it, out) }
    }

    private fun deleteEmptyFolders(dir: File, keep: Boolean) {
        dir.listFiles()?.forEach {
            if (it.isDirectory) {
                deleteEmptyFolders(it, false)
            }
        }
        if (!keep && dir.listFiles()?.isEmpty() == true) {
            dir.delete()
        }
    }
}
