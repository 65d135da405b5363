/*
 * Computes a 32-byte digest incrementally. update fills a 64-byte buffer and compresses full
 * blocks into state through DigestCore. finish pads the leftover bytes with the completed-block
 * count and compresses the padded tail. Call reset before reuse, since finishing changes both
 * state and the block count.
 */
package taurus;

public class StreamDigest {
	private byte[] buffer = new byte[64];
	private int bufferLength;
	/**
	 * Starts from a copy of the shared iv, so compression writes into this copy and never into
	 * DigestCore.iv.
	 */
	private byte[] state = DigestCore.iv.clone();
	private int blocksCompleted = 0;

	public int finish(byte[] out, int outOffset) {
		byte[] hashArray = finalizeDigest();

		System.arraycopy(hashArray, 0, out, outOffset, hashArray.length);

		// Always returns 32, the fixed digest length, regardless of the offset given.
		return 32;
	}

	public void reset() {
		this.bufferLength = 0;
		this.blocksCompleted = 0;
		this.state = DigestCore.iv.clone();
	}

	public void update(byte[] in, int offset, int len) {
		int available = 64 - this.bufferLength;
		// Blocks are compressed only when input overflows the buffer; exactly 64 buffered bytes
		// stay unprocessed until a later update or finish flushes them.
		if (available < len) {
			System.arraycopy(in, offset, this.buffer, this.bufferLength,
					available);
			len -= available;
			offset += available;
			processBuffer();
			while (len > 64) {
				System.arraycopy(in, offset, this.buffer, 0, 64);
				len -= 64;
				offset += 64;
				processBuffer();
			}
		}
		System.arraycopy(in, offset, this.buffer, this.bufferLength, len);
		this.bufferLength += len;
	}

	private void processBuffer() {
		byte[] b64x = new byte[64];
		for (int i = 0; i < 64; i += 64) {
			System.arraycopy(this.buffer, i, b64x, 0, b64x.length);
			compressBlock(b64x);
		}

		this.bufferLength = 0;
	}

	private void compressBlock(byte[] block) {
		byte[] vectors = DigestCore.compressBytes(this.state, block);

		System.arraycopy(vectors, 0, this.state, 0, this.state.length);
		this.blocksCompleted += 1;
	}

	private byte[] finalizeDigest() {
		byte[] b64x = new byte[64];

		byte[] finalBlock = new byte[this.bufferLength];
		System.arraycopy(this.buffer, 0, finalBlock, 0, finalBlock.length);
		finalBlock = DigestCore.padMessage(finalBlock, this.blocksCompleted);

		for (int i = 0; i < finalBlock.length; i += 64) {
			System.arraycopy(finalBlock, i, b64x, 0, b64x.length);
			compressBlock(b64x);
		}

		return this.state;
	}

}
