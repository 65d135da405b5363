package taurus

import com.alibaba.doraemon.utils.IOUtils
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.util.BitSet
import java.util.concurrent.atomic.AtomicLong

/**
 * Recording audio file reader
 */
internal class AudioFileReader(filePath: String) {
    /**
     * Audio file path.
     */
    private val filePath: String = filePath

    /**
     * Chunk size in bytes.
     */
    private var chunkSize: Int = 640

    /**
     * Chunk indices that has been confirmed successfully transmitted.
     */
    private val confirmedChunks: BitSet = BitSet()

    /**
     * Chunk indices that has been read out, but not being confirmed translated.
     */
    private val pendingChunks: BitSet = BitSet()

    /**
     * Next offset which chunk read starts from.
     */
    private val readOffset: AtomicLong = AtomicLong()

    /**
     * Set the chunk size in bytes when read from the audio file.
     * NOTE: Must be called before first [nextChunk].
     *
     * @param size in bytes
     */
    public fun setChunkSize(size: Int) {
        // No validation here; AudioReadManager ignores sizes of zero or below before calling this.
        chunkSize = size
    }

    /**
     * Read next chunk from start of file.
     *
     * @param endOfFile reached the end of file
     * @return next chunk or null.
     */
    @Synchronized
    public fun nextChunk(endOfFile: Boolean): Chunk? {
        var chunk: Chunk? = null
        val maxLength: Long
        // calculate the max blocks / length
        val file: File = File(filePath)
        // Length is sampled once per call, because the recorder keeps appending to the file.
        maxLength = file.length()
        var index: Int = 0
        var randomAccessFile: RandomAccessFile? = null
        try {
            randomAccessFile = RandomAccessFile(file, "r")

            // Find the first chunk that is neither confirmed nor pending.
            while ((index * chunkSize).toLong() <= maxLength) {
                val current: Boolean = confirmedChunks.get(index)
                // Avoid read chunks been confirmed or being pushed
                if (!current && !pendingChunks.get(index)) {
                    var buffer: ByteArray? = null
                    try {
                        buffer = readChunk(randomAccessFile, endOfFile)
                    } catch (e: IOException) {
                    }
                    // A failed or short read returns null without marking the index pending, so
                    // the same index is tried on the next call.
                    if (buffer == null) {
                        return null
                    }
                    chunk = Chunk()
                    chunk.index = index
                    chunk.data = buffer
                    // mark pending
                    pendingChunks.set(index, true)
                    break
                }
                index++
            }
        } catch (e: IOException) {
            // Failing to open the file yields null; nothing is marked.
            return null
        } finally {
            IOUtils.close(randomAccessFile)
        }
        return chunk
    }

    /**
     * Confirm the chunk has completely processed and no longer needed.
     *
     * @param index index of chunk
     */
    @Synchronized
    public fun confirmChunk(index: Int) {
        // Negative indices are ignored, since BitSet.set throws IndexOutOfBoundsException for
        // them.
        if (index < 0) {
            return
        }
        confirmedChunks.set(index, true)
        pendingChunks.set(index, false)
    }

    /**
     * Read a chunk data from next offset of a file.
     *
     * @param accessFile RandomAccessFile
     * @return chunk data or null when reach to the end of file
     * @throws IOException exception if occurred internal
     */
    @Throws(IOException::class)
    private fun readChunk(accessFile: RandomAccessFile, close: Boolean): ByteArray? {
        val readOffset: Long = readOffset.get()
        if (readOffset >= accessFile.length()) {
            return null // reach to the end of file
        }
        var length: Int = chunkSize
        val remaining: Long = accessFile.length() - readOffset
        if (remaining <= 0) {
            return null
        }
        // A partial tail is returned only when close is true; otherwise it waits for more data.
        // With 640-byte chunks and 300 bytes left, this yields null while recording and a 300-byte
        // chunk on the final read.
        if (length > remaining) {
            if (!close) {
                return null
            }
            length = remaining.toInt()
        }
        val buffer = ByteArray(length)
        accessFile.seek(readOffset)
        val readBytes: Int = accessFile.read(buffer)
        // On a short read, readOffset stays unchanged, so the same range is read again later.
        if (readBytes != buffer.size) {
            return null
        }
        this.readOffset.set(readOffset + readBytes)
        return buffer
    }

    internal class Chunk {
        var index: Int = 0
        var data: ByteArray? = null
    }

}
