/*
 * Polls a recording file that is still growing on one worker thread at a fixed period, hands every
 * unread chunk to the FrameCallback, then confirms it with the AudioFileReader so it is not read
 * again. start4 must run first. stop shuts the scheduler down, then on a separate thread runs a
 * final drain and can delete the file; that drain also accepts a trailing chunk shorter than the
 * chunk size.
 */
package taurus

import java.io.File
import java.util.LinkedList
import java.util.Queue
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * 用于按固定频率往上层回调录音的pcm数据
 */
internal class AudioReadManager(private val path: String, private val periodMs: Int, private val callback: FrameCallback) {
    private val reader: AudioFileReader = AudioFileReader(path)
    private var executor: ScheduledExecutorService? = null
    fun setChunkSize(size: Int) {
        // Zero or negative sizes are ignored, so the reader keeps its current chunk size.
        if (size <= 0) {
            return
        }
        reader.setChunkSize(size)
    }

    fun start4() {
        executor = ScheduledThreadPoolExecutor(1, ReadThreadFactory())
        executor?.scheduleAtFixedRate({
            dispatchFrames(false)
        }, 0, periodMs.toLong(), TimeUnit.MILLISECONDS)
    }

    fun stopAndDelete() {
        stop(true)
    }

    fun stop(deleteFile: Boolean) {
        executor?.shutdown()
        ActivityUtils.createThread(TAG).start(Runnable { // 等待读线程执行完,并且把剩余的帧数据上报,按需删除数据文件
            try {
                // Waits up to six seconds so the final drain with finishRead true comes after the
                // last periodic pass.
                executor?.awaitTermination(6, TimeUnit.SECONDS)
                dispatchFrames(true)
                if (deleteFile) {
                    File(path).delete()
                }
            } catch (e: InterruptedException) {
            }
        })
    }

    @Synchronized
    private fun dispatchFrames(finishRead: Boolean) {
        val chunks = drainChunks(finishRead)
        while (!chunks.isEmpty()) {
            val chunk: AudioFileReader.Chunk = chunks.poll()
            callback.onFrame(chunk.index, chunk.data)
            reader.confirmChunk(chunk.index)
        }
    }

    private fun drainChunks(finishRead: Boolean): Queue<AudioFileReader.Chunk> {
        val chunks: Queue<AudioFileReader.Chunk> = LinkedList<AudioFileReader.Chunk>()
        var chunk: AudioFileReader.Chunk?
        chunk = reader.nextChunk(finishRead)
        while (chunk != null) {
            chunks.offer(chunk)
            chunk = reader.nextChunk(finishRead)
        }
        return chunks
    }

    companion object {
        private const val TAG = "AudioReadManager"
    }
}
