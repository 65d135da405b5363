/*
 * Accumulates input in a 64-byte buffer and compresses each full block into a running 32-byte
 * state with DigestCore.compress, counting the blocks. update may be called any number of times.
 * digest then pads the buffered tail together with that block count, compresses the resulting
 * blocks and copies the state to the caller. digest resets neither the state, the count nor the
 * buffer offset.
 */
package com.obvivex.dingguard.digest;

/**
 * Streaming accumulator for {@link DigestCore}: buffers input and compresses 512-bit blocks as they fill.
 *
 * StreamDigest是一个累积式的消息摘要实现。提供了update（对输入信息进行缓存）和digest（对信息进行补位处理并输出摘要）等方法。
 **/
public class StreamDigest {
	// 缓冲区大小，该值固定为64。
	private byte[] buffer = new byte[64];
	// 当前缓冲区中已缓存的字节数。
	private int bufferOffset;
	// 当前compress的内部状态值，每次压缩后这个值会变化。
	private byte[] state;
	// 当前已经压缩块的数量，每次压缩后该值+1。
	private int blockCount;

	/**
	 * 初始化。
	 */
	public StreamDigest() {
		// The IV is copied because processBlock overwrites state in place, which would otherwise
		// alter the shared static array.
		System.arraycopy(DigestCore.initialVector, 0, this.state = new byte[DigestCore.initialVector.length], 0, this.state.length);
		this.blockCount = 0;
	}

	/**
	 * 数据消化方法，收集byte[]数组的部分，如果超过指定的64个字节了，则对其进行压缩，否则拷贝到buffer中。
	 *
	 * @param input
	 *            消息。
	 * @param inOff
	 *            数据起始位置。
	 * @param len
	 *            数据长度。
	 */
	public void update(byte[] input, int inOff, int len) {
		int freeSpaceInBuffer = buffer.length - bufferOffset;
		// The test is strict less-than, so input that exactly fills the buffer stays uncompressed:
		// 64 bytes into an empty buffer leave bufferOffset at 64. That block is compressed by the
		// next update that brings data, or by digest as a 64-byte tail.
		if (freeSpaceInBuffer < len) {
			System.arraycopy(input, inOff, buffer, bufferOffset, freeSpaceInBuffer);
			len -= freeSpaceInBuffer;
			inOff += freeSpaceInBuffer;

			compressBuffer();

			// Also strict, so a last chunk of exactly 64 bytes stays buffered; the remainder
			// copied below is always 1 to 64 bytes on this path.
			while (len > buffer.length) {
				System.arraycopy(input, inOff, buffer, 0, buffer.length);
				len -= buffer.length;
				inOff += buffer.length;

				compressBuffer();
			}
		}

		System.arraycopy(input, inOff, buffer, bufferOffset, len);
		bufferOffset += len;
	}

	private void compressBuffer() {
		byte[] subsetBuffer = new byte[64];// 每次压缩64个字节。
		// The buffer is exactly 64 bytes, so this loop runs once.
		for (int bufOff = 0; bufOff < buffer.length; bufOff += 64) {
			System.arraycopy(buffer, bufOff, subsetBuffer, 0, subsetBuffer.length);
			processBlock(subsetBuffer);
		}
		bufferOffset = 0;
	}

	/**
	 * 使用当前状态压缩单个分组，并更新状态。
	 *
	 * @param block
	 *            64个字节。
	 */
	private void processBlock(byte[] block) {
		byte[] keyByte = DigestCore.compress(state, block);
		System.arraycopy(keyByte, 0, state, 0, state.length);
		blockCount++;
	}

	/**
	 * 消息摘要的输出。本方法将会作出如下行为：<br>
	 * * 对buffer中剩余的字节进行补位；<br>
	 * * 压缩补位后的各个分组；<br>
	 * * 将得到的状态复制到输出的字节数组内。<br>
	 *
	 * @param residue
	 *            存放输出结果的字节数组。
	 * @return 摘要的字节数量。
	 */
	public int digest(byte[] residue) {
		byte[] subsetBuffer = new byte[64];// 每次压缩64个字节。
		// Only the buffered tail is padded, and blockCount tells pad how many 512-bit blocks
		// already went in; 100 bytes of input leave 36 here with blockCount 1.
		byte[] padBuffer = new byte[bufferOffset];

		// 留存数据。
		System.arraycopy(buffer, 0, padBuffer, 0, bufferOffset);
		byte[] f = DigestCore.pad(padBuffer, blockCount);

		for (int bufOff = 0; bufOff < f.length; bufOff += 64) {
			System.arraycopy(f, bufOff, subsetBuffer, 0, subsetBuffer.length);
			processBlock(subsetBuffer);
		}

		// residue must hold at least 32 bytes.
		System.arraycopy(state, 0, residue, 0, state.length);

		return state.length;// 摘要的长度为32个字节。
	}

}
