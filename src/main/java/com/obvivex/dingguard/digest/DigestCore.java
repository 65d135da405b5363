/*
 * Compresses one 64-byte block into a 256-bit value and pads a message tail: the two steps a block
 * digest needs. compress splits the 32-byte chaining value and the block into big-endian 32-bit
 * words. It expands the 16 block words into 68 words plus 64 derived words, runs 64 rounds over
 * eight registers, and XORs the result with the input value. pad appends a 0x80 byte, zero bytes
 * and an 8-byte big-endian bit length, so the output is a whole number of 64-byte blocks. The
 * private helpers convert between bytes and ints and rotate ints through byte arrays.
 */
package com.obvivex.dingguard.digest;

/**
 * Lightweight one-shot message digest operations (an SM3-style 256-bit compression function and padding).
 *
 * 本类提供了一组「一次性」操作：{@link #compress(byte[], byte[])} 用于压缩单个消息块，
 * {@link #pad(byte[], int)} 用于对消息进行补位处理。字节序按照 Big-Endian（大端序）来读写。
 */
public class DigestCore {

	/**
	 * 初始向量 IV（256-bit）。
	 *
	 * 说明：<br>
	 * * IV固定为256-bit；<br>
	 * * 对于每组消息块，都必须以IV或上轮结果为输入开展工作。
	 */
	public static final byte[] initialVector = new byte[]{(byte) 0x73, (byte) 0x80, (byte) 0x16, (byte) 0x6F, (byte) 0x49, (byte) 0x14,
			(byte) 0xB2, (byte) 0xB9, (byte) 0x17, (byte) 0x24, (byte) 0x42, (byte) 0xD7, (byte) 0xDA, (byte) 0x8A, (byte) 0x06, (byte) 0x00,
			(byte) 0xA9, (byte) 0x6F, (byte) 0x30, (byte) 0xBC, (byte) 0x16, (byte) 0x31, (byte) 0x38, (byte) 0xAA, (byte) 0xE3, (byte) 0x8D,
			(byte) 0xEE, (byte) 0x4D, (byte) 0xB0, (byte) 0xFB, (byte) 0x0E, (byte) 0x4E,};
	/**
	 * Holds one constant per round: rounds 0–15 share one value and rounds 16–63 another, and
	 * compress rotates each by its round index before use.
	 */
	private static int[] tConstants = new int[64];

	static {
		for (int i = 0; i < 16; i++) {
			tConstants[i] = 0x79cc4519;
		}
		for (int i = 16; i < 64; i++) {
			tConstants[i] = 0x7a879d8a;
		}
	}

	/**
	 * Reads four bytes as a big-endian int: reversing first and then packing little-endian turns
	 * {0x01,0x02,0x03,0x04} into 0x01020304. The array needs at least four bytes.
	 */
	private static int bytesToInt(byte[] array) {
		array = reverseBytes(array);
		int rebuild = 0;
		int n = 0;
		rebuild = rebuild | (0xff & array[n++]) << 0;
		rebuild = rebuild | (0xff & array[n++]) << 8;
		rebuild = rebuild | (0xff & array[n++]) << 16;
		rebuild = rebuild | (0xff & array[n++]) << 24;
		return rebuild;
	}

	/**
	 * Input length should be a multiple of 4, or arraycopy throws on the last partial word. The
	 * 4-byte scratch array can be reused because bytesToInt reads a reversed copy of it.
	 */
	private static int[] bytesToIntArray(byte[] input) {
		int[] output = new int[input.length / 4];
		byte[] intByteArray = new byte[4];
		for (int i = 0; i < input.length; i += 4) {
			System.arraycopy(input, i, intByteArray, 0, 4);
			output[i / 4] = bytesToInt(intByteArray);
		}
		return output;
	}

	/**
	 * Inverse of bytesToInt: writes the int big-endian, so 0x01020304 becomes
	 * {0x01,0x02,0x03,0x04}.
	 */
	private static byte[] intToBytes(int value) {
		byte[] src = new byte[4];
		src[0] = (byte) ((value >> 0) & 0xFF);
		src[1] = (byte) ((value >> 8) & 0xFF);
		src[2] = (byte) ((value >> 16) & 0xFF);
		src[3] = (byte) ((value >> 24) & 0xFF);
		return reverseBytes(src);
	}

	/**
	 * 对一个512bit消息块进行压缩。
	 *
	 * @param vi
	 *            256-bit 压缩向量。
	 * @param block
	 *            512-bit 消息块。
	 * @return 256-bit 压缩结果。
	 */
	public static byte[] compress(byte[] vi, byte[] block) {
		/*
		 * 实现解析：<br> * 消息块的16个32-bit字拓展为68个32-bit字（W数组），<br>
		 * * 再由W数组异或得到64个32-bit字（W'数组），两者代入64轮运算。<br>
		 */
		/*
		 * 变量解析： a~h为8个32位寄存器 ss1,tt1,tt2用于中间运算 wArray & wpArray处理块数组
		 */
		// 将ABCDEFGH的初值取出赋值给abcdefgh。
		int[] iiv = bytesToIntArray(vi);
		int a = iiv[0];
		int b = iiv[1];
		int c = iiv[2];
		int d = iiv[3];
		int e = iiv[4];
		int f = iiv[5];
		int g = iiv[6];
		int h = iiv[7];
		// 中间运算变量
		int ss1, tt1, tt2;
		int rebuild;
		int[] wArray = new int[68];
		int[] temp;
		int[] wpArray = new int[64];
		// compress expects a 32-byte vi and a 64-byte block, giving 8 and 16 words.
		int[] blockInts = bytesToIntArray(block);
		for (int i = 0; i < blockInts.length; i++) {
			wArray[i] = blockInts[i];
		}
		// Each new word mixes five earlier ones; word 16, for example, uses words 0 and 7, word 13
		// rotated by 15, word 3 rotated by 7, and word 10.
		for (int i = 16; i < 68; i++) {
			rebuild = wArray[i - 16] ^ wArray[i - 9] ^ rotateLeft(wArray[i - 3], 15);
			wArray[i] = rebuild ^ rotateLeft(rebuild, 15) ^ rotateLeft(rebuild, 23) ^ rotateLeft(wArray[i - 13], 7) ^ wArray[i - 6];
		}
		// The second schedule is W[i] XOR W[i+4], which is why wArray needs 68 entries to serve 64
		// rounds.
		for (int i = 0; i < 64; i++) {
			wpArray[i] = wArray[i] ^ wArray[i + 4];
		}
		// After these three lines temp refers to the first schedule and wpArray to the second;
		// round j adds wpArray[j] into tt1 and temp[j] into tt2.
		temp = new int[][]{wArray, wpArray}[0];
		wArray = new int[][]{wArray, wpArray}[0];
		wpArray = new int[][]{wArray, wpArray}[1];
		// 对a,b,c,d,e,f,g,h的循环变化过程。
		for (int j = 0; j < 64; j++) {
			// rotateLeft reduces its count modulo 32, so from round 32 on the constant is rotated
			// by j minus 32.
			ss1 = rotateLeft(rotateLeft(a, 12) + e + rotateLeft(tConstants[j], j), 7);
			// Rounds 0–15 use a plain XOR of three registers. Later rounds switch to majority for
			// a, b, c and to bitwise choice (e selects f, otherwise g) for e, f, g.
			tt1 = (j >= 0 && j <= 15 ? (a ^ b ^ c) : ((a & b) | (a & c) | (b & c))) + d + (ss1 ^ rotateLeft(a, 12)) + wpArray[j];
			tt2 = (j >= 0 && j <= 15 ? (e ^ f ^ g) : ((e & f) | (~e & g))) + h + ss1 + temp[j];
			// Registers move one step: old b and f are rotated into c and g, and e receives tt2
			// XORed with its rotations by 9 and 17.
			d = c;
			c = rotateLeft(b, 9);
			b = a;
			a = tt1;
			h = g;
			g = rotateLeft(f, 19);
			f = e;
			e = tt2 ^ rotateLeft(tt2, 9) ^ rotateLeft(tt2, 17);
		}
		// 与输入向量异或得到压缩结果。
		int[] out = new int[]{a ^ iiv[0], b ^ iiv[1], c ^ iiv[2], d ^ iiv[3], e ^ iiv[4], f ^ iiv[5], g ^ iiv[6], h ^ iiv[7],};
		// 将中间变量强转为byte形态。
		byte[] result = new byte[32];
		for (int i = 0; i < 8; i++) {
			byte[] e1 = intToBytes(out[i]);
			System.arraycopy(e1, 0, result, i * 4, e1.length);
		}
		return result;
	}

	/**
	 * 对消息进行补位处理。
	 *
	 * @param message
	 *            未补位的消息。
	 * @param blockCount
	 *            已压缩的消息块数量。
	 * @return 补位后的消息。
	 */
	public static byte[] pad(byte[] message, int blockCount) {
		// k is the number of zero bits after the 1 bit such that message bits + 1 + k ≡ 448 mod
		// 512. An empty message gives k = 447. For 56 bytes (449 bits) the first formula goes
		// negative, so a second block is added: k = 960 − 449 = 511.
		int k = 448 - (8 * message.length + 1) % 512;
		if (k < 0) {
			k = 896 + 64 - (8 * message.length + 1) % 512;
		}
		// Counting the marker bit makes k a whole number of bytes, 448 or 512 in the examples
		// above, so k/8 bytes hold the 0x80 byte and the zero fill.
		k += 1;
		byte[] msg = new byte[k / 8];
		msg[0] = (byte) 0x80;

		// Total bit length covers the tail plus the blocks already compressed; 36 tail bytes after
		// one block give 288 + 512 = 800.
		long mlen = message.length * 8L + blockCount * 512L;
		byte[] byteArray = new byte[8];
		for (int i = 0; i < byteArray.length; i++) {
			byteArray[i] = (byte) ((mlen >> (8 * i)) & 0xff);
		}
		// 将mLen的值reverse并填充到最终结果中。
		byteArray = reverseBytes(byteArray);

		// Output length is always a multiple of 64: 0 bytes give 0 + 56 + 8 = 64, and 56 bytes
		// give 56 + 64 + 8 = 128.
		byte[] f = new byte[message.length + msg.length + byteArray.length];

		int pos = 0;
		System.arraycopy(message, 0, f, pos, message.length);
		pos += 0 + message.length;
		System.arraycopy(msg, 0, f, pos, msg.length);
		pos += msg.length;
		System.arraycopy(byteArray, 0, f, pos, byteArray.length);
		return f;

	}

	// ***********************
	// ** 下面是辅助方法 **
	// ***********************
	private static byte[] reverseBytes(byte[] input) {
		byte[] output = new byte[input.length];
		for (int i = 0, j = input.length - 1; i < input.length; i++, j--) {
			output[i] = input[j];
		}
		return output;
	}

	/**
	 * Rotates by whole bytes first, then by the leftover bits, taking each byte's low bits from
	 * the next byte with wrap-around from the last to the first. A count of 15, for example,
	 * becomes one byte plus 7 bits.
	 */
	private static int rotateLeft(int input, int count) {
		count = count % 32;
		byte[] inputBytes = intToBytes(input);
		int byteCount = count / 8;
		int bitCount = count % 8;
		if (byteCount > 0) {
			byte[] pc = new byte[inputBytes.length];
			System.arraycopy(inputBytes, byteCount, pc, 0, inputBytes.length - byteCount);
			System.arraycopy(inputBytes, 0, pc, inputBytes.length - byteCount, byteCount);
			inputBytes = pc;
		}

		if (bitCount > 0) {
			byte[] temp = new byte[inputBytes.length];
			for (int i = 0; i < temp.length; i++) {
				temp[i] = (byte) (((0xff & inputBytes[i]) << bitCount) | ((0xff & inputBytes[(i + 1) % temp.length]) >> (8 - bitCount)));
			}
			inputBytes = temp;
		}

		return bytesToInt(inputBytes);
	}

}
