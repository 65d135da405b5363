package taurus;

/**
 * 提供消息摘要计算功能。
 * 该类实现了摘要算法的核心计算逻辑，包括消息填充、压缩、置换等操作。
 */
public class DigestCore {
	/** 摘要算法使用的初始向量，长度为32个字节。 */
	public static final byte[] iv = {115, (byte) -128, 22, 111, 73, 20, (byte) -78, (byte) -71, 23, 36, 66, (byte) -41, (byte) -38,
			(byte) -118, 6, 0, (byte) -87, 111, 48, (byte) -68, 22, 49, 56, (byte) -86, (byte) -29, (byte) -115, (byte) -18, 77, (byte) -80, (byte) -5, 14, 78};

	/** 压缩函数中使用的轮常量，每个值为一个32位整数。 */
	public static int[] roundConstants = new int[64];

	static {
		// 初始化轮常量
		for (int i = 0; i < 16; i++) {
			// Round constant for rounds 0 to 15.
			roundConstants[i] = 2043430169;
		}

		for (int i = 16; i < 64; i++) {
			// Round constant for rounds 16 to 63.
			roundConstants[i] = 2055708042;
		}
	}

	/**
	 * 用消息块压缩当前状态，生成新的状态。
	 *
	 * @param a 当前状态字节数组。
	 * @param b 消息块字节数组。
	 *
	 * @return 压缩后的字节数组。
	 */
	public static byte[] compressBytes(byte[] a, byte[] b) {
		// The state must be 32 bytes (8 words) and the block 64 bytes (16 words). Both lengths
		// must be multiples of 4.
		int[] n1 = toWords(a);
		int[] n2 = toWords(b);

		return wordsToBytes(compressWords(n1, n2));
	}

	/**
	 * 将字节数组转换成整数数组，每4个字节组成一个整数。
	 *
	 * @param a 输入字节数组。
	 *
	 * @return 转换后的整数数组。
	 */
	private static int[] toWords(byte[] a) {
		// A length that is not a multiple of 4 makes the last arraycopy read past the end and
		// throw.
		int[] nA = new int[a.length / 4];
		byte[] nB = new byte[4];

		for (int i = 0; i < a.length; i += 4) {
			System.arraycopy(a, i, nB, 0, 4);
			nA[i / 4] = bytesToWord(nB);
		}
		return nA;
	}

	/**
	 * 将整数数组转换成字节数组。
	 *
	 * @param a 输入整数数组。
	 *
	 * @return 转换后的字节数组。
	 */
	private static byte[] wordsToBytes(int[] a) {
		byte[] nA = new byte[a.length * 4];
		for (int i = 0; i < a.length; i++) {
			byte[] nB = wordToBytes(a[i]);
			System.arraycopy(nB, 0, nA, i * 4, 4);
		}

		return nA;

	}

	/**
	 * 用消息字压缩状态字，生成一个新的整数数组。
	 *
	 * @param B 状态整数数组。
	 * @param M 消息整数数组。
	 *
	 * @return 压缩后的整数数组。
	 */
	public static int[] compressWords(int[] B, int[] M) {
		// register initialization
		int a = B[0];
		int b = B[1];
		int c = B[2];
		int d = B[3];
		int e = B[4];
		int f = B[5];
		int g = B[6];
		int h = B[7];

		// Transform to Message Words
		int[][] w = expandMessage(M);
		int[] wj = w[0];
		int[] wj_dash = w[1];

		// Iterations
		for (int j = 0; j < 64; j++) {
			// The constant is rotated by the round index. Rotation reduces n modulo 32, so round
			// 40 rotates by 8.
			int ss1 = rotateLeftBytes(rotateLeftBytes(a, 12) + e + rotateLeftBytes(roundConstants[j], j), 7);
			int ss2 = ss1 ^ rotateLeftBytes(a, 12);
			int tt1 = ffFunction(a, b, c, j) + d + ss2 + wj_dash[j];
			int tt2 = ggFunction(e, f, g, j) + h + ss1 + wj[j];

			d = c;
			c = rotateLeftBytes(b, 9);
			b = a;
			a = tt1;
			h = g;
			g = rotateLeftBytes(f, 19);
			f = e;
			e = p0Permute(tt2);
		}

		// Output
		a ^= B[0];
		b ^= B[1];
		c ^= B[2];
		d ^= B[3];
		e ^= B[4];
		f ^= B[5];
		g ^= B[6];
		h ^= B[7];

		int[] output = new int[8];
		output[0] = a;
		output[1] = b;
		output[2] = c;
		output[3] = d;
		output[4] = e;
		output[5] = f;
		output[6] = g;
		output[7] = h;

		return output;
	}

	/**
	 * 扩展消息数组，生成消息扩展数组。
	 *
	 * @param M 输入整数数组。
	 *
	 * @return 扩展后的消息数组。
	 */
	private static int[][] expandMessage(int[] M) {
		// Expand Message M into W together with W'
		int[] w = new int[68];
		// There are 68 expanded words because w' reads w[i + 4] for i up to 63, which reaches
		// w[67].
		int[] w_dash = new int[64];

		// Set bytes from the input in the first elements
		for (int i = 0; i < M.length; i++) {
			// M must have at most 68 words. Sixteen are expected; the rest are derived below.
			w[i] = M[i];
		}

		// Expand input
		for (int i = 16; i < 68; i++) {
			w[i] = p1Permute(w[i - 16] ^ w[i - 9] ^ rotateLeftBytes(w[i - 3], 15)) ^ rotateLeftBytes(w[i - 13], 7) ^ w[i - 6];
		}
		for (int i = 0; i < 64; i++) {
			w_dash[i] = w[i] ^ w[i + 4];
		}
		int[][] combinedW = new int[2][];
		combinedW[0] = w;
		combinedW[1] = w_dash;

		return combinedW;
	}

	/**
	 * 将整数转换为字节数组。
	 *
	 * @param x 输入的整数。
	 *
	 * @return 转换后的字节数组。
	 */
	private static byte[] wordToBytes(int x) {
		// intToBytes is least significant byte first, and reversing makes the word big-endian, so
		// 0x01020304 becomes 01 02 03 04.
		return reverseBytes(intToBytes(x));
	}

	/**
	 * 将字节数组转换为整数。
	 *
	 * @param x 输入的字节数组。
	 *
	 * @return 转换后的整数。
	 */
	private static int bytesToWord(byte[] x) {
		// This is the inverse of wordToBytes: bytes 01 02 03 04 read back as 0x01020304.
		return bytesToWordLE(reverseBytes(x));
	}

	/**
	 * 计算FF函数。
	 *
	 * @param x 输入的整数。
	 * @param y 输入的整数。
	 * @param z 输入的整数。
	 * @param j 轮数。
	 *
	 * @return 计算后的整数。
	 */
	private static int ffFunction(int x, int y, int z, int j) {
		// Rounds 0 to 15 use plain XOR, and later rounds switch to the majority function.
		// ggFunction switches to the choose function at the same point.
		if (j >= 0 && j <= 15) {
			return parity(x, y, z);
		}
		return majority(x, y, z);
	}

	/**
	 * 计算GG函数。
	 *
	 * @param x 输入的整数。
	 * @param y 输入的整数。
	 * @param z 输入的整数。
	 * @param j 轮数。
	 *
	 * @return 计算后的整数。
	 */
	private static int ggFunction(int x, int y, int z, int j) {
		if (j >= 0 && j <= 15) {
			return xorWords(x, y, z);
		}
		return chooseBits(x, y, z);
	}

	/**
	 * 计算P0置换。
	 *
	 * @param x 输入的整数。
	 *
	 * @return 置换后的整数。
	 */
	private static int p0Permute(int x) {
		return x ^ rotateLeftBytes(x, 9) ^ rotateLeftBytes(x, 17);
	}

	/**
	 * 计算P1置换。
	 *
	 * @param x 输入的整数。
	 *
	 * @return 置换后的整数。
	 */
	private static int p1Permute(int x) {
		return x ^ rotateLeftBytes(x, 15) ^ rotateLeftBytes(x, 23);
	}

	/**
	 * 对消息进行填充，生成按512位分组对齐的消息块。
	 *
	 * @param input 输入的字节数组。
	 * @param blocks 已处理的消息块数量，计入消息长度。
	 *
	 * @return 填充后的字节数组。
	 */
	public static byte[] padMessage(byte[] input, int blocks) {
		// Padding counts the 0x80 bit plus zero bits up to 448 mod 512. For 3 bytes the result is
		// 424 bits, or 53 bytes, and adding the 8-byte length makes 64. For 56 bytes the tail is
		// 64 bytes, which gives 128 in total.
		int numPad = 448 - (input.length * 8 + 1) % 512;
		if (numPad < 0) {
			numPad = 448 + 512 - (input.length * 8 + 1) % 512;
		}
		numPad += 1;

		// numPad is always a multiple of 8 here, so the division is exact and the first byte
		// carries the single 1 bit.
		byte[] paddingA = new byte[numPad / 8];
		paddingA[0] = (byte) 0x80;

		// Total length in bits is the bytes in this tail plus 512 for each block already
		// compressed.
		long longLength = input.length * 8 + blocks * 512;
		byte[] paddingB = longToBytes(longLength);
		// longToBytes is least significant byte first. Reversing places the 64-bit length
		// big-endian at the end.
		paddingB = reverseBytes(paddingB);

		byte[] output = new byte[input.length + paddingA.length + paddingB.length];
		System.arraycopy(input, 0, output, 0, input.length);

		int offset = 0;
		offset += input.length;
		System.arraycopy(paddingA, 0, output, offset, paddingA.length);
		offset += paddingA.length;
		System.arraycopy(paddingB, 0, output, offset, paddingB.length);

		return output;
	}

	/**
	 * 将字节数组翻转。
	 *
	 * @param input 输入的字节数组。
	 *
	 * @return 翻转后的字节数组。
	 */
	private static byte[] reverseBytes(byte[] input) {
		byte[] output = new byte[input.length];

		for (int i = 0; i < output.length; i++) {
			output[i] = input[output.length - i - 1];
		}
		return output;
	}

	/**
	 * 通过字节数组对32位整数循环左移。
	 *
	 * @param x 输入的整数。
	 * @param n 移位数。
	 *
	 * @return 移位后的整数。
	 */
	private static int rotateLeftBytes(int x, int n) {
		// The rotation works on big-endian bytes: first whole bytes, then the remaining 0 to 7
		// bits. For example, n = 12 is a 1-byte rotate followed by a 4-bit shift, and n = 0
		// returns x unchanged.
		n = n % 32;

		byte[] xBytes = wordToBytes(x);

		int byteOffset = n / 8;
		int intraByteOffset = n % 8;

		byte[] aBytes = xBytes;

		if (byteOffset > 0) {
			aBytes = rotateBytes(aBytes, byteOffset);
		}

		byte[] bBytes = aBytes;
		if (intraByteOffset > 0) {
			bBytes = shiftBytesLeft(aBytes, intraByteOffset);
		}

		return bytesToWord(bBytes);
	}

	/**
	 * 字节数组按位向左循环移动。
	 *
	 * @param a 输入的字节数组。
	 * @param n 移动位数。
	 *
	 * @return 移动后的字节数组。
	 */
	private static byte[] shiftBytesLeft(byte[] a, int n) {
		byte[] b = new byte[a.length];
		for (int i = 0; i < b.length; i++) {
			int p1, p2;
			p1 = (a[i] & 0xFF) << n;
			// Each byte takes its low bits from the next byte, and the last byte takes them from
			// the first. Bits leaving the top therefore re-enter at the bottom, and n must stay
			// between 1 and 7.
			p2 = (a[(i + 1) % b.length] & 0xFF) >> (8 - n);

			b[i] = (byte) (p1 | p2);
		}
		return b;
	}

	/**
	 * 循环移位字节数组。
	 *
	 * @param x 输入的字节数组。
	 * @param n 移位步数。
	 *
	 * @return 移位后的字节数组。
	 */
	private static byte[] rotateBytes(byte[] x, int n) {
		byte[] y = new byte[x.length];
		// The first n bytes move to the end, so [a, b, c, d] with n = 1 becomes [b, c, d, a].
		System.arraycopy(x, n, y, 0, x.length - n);
		System.arraycopy(x, 0, y, x.length - n, n);
		return y;
	}

	/**
	 * 将长整型转换为字节数组（8字节）。
	 *
	 * @param x 输入的长整型。
	 *
	 * @return 转换后的字节数组。
	 */
	public static byte[] longToBytes(long x) {
		byte[] src = new byte[8];
		for (int shift = 0; shift < 8 * 8; shift += 8) {
			// Least significant byte comes first.
			src[shift / 8] = (byte) ((x >> shift) & 0xFF);
		}
		return src;
	}

	/**
	 * 将字节数组转换为小端序整数。
	 *
	 * @param src 输入的字节数组。
	 *
	 * @return 转换后的整数。
	 */
	public static int bytesToWordLE(byte[] src) {
		int value = 0;
		// Little endian
		for (int byteToMove = 0; byteToMove < 4; byteToMove++) {
			int s = (src[byteToMove] & 0xFF) << (byteToMove * 8);
			value |= s;
		}
		return value;
	}

	/**
	 * 将32位整数左移 n 位，并与其算术右移 32-n 位的结果按位或。
	 *
	 * @param x 输入的32位整数。
	 * @param n 左移的位数。
	 *
	 * @return 计算结果。
	 */
	public static int rotateLeft(int x, int n) {
		return (x << n) | (x >> (32 - n));
	}

	/**
	 * 计算三个整数的“奇偶性”原子操作。
	 *
	 * @param x 第一个整数参数。
	 * @param y 第二个整数参数。
	 * @param z 第三个整数参数。
	 *
	 * @return 返回一个整数，其值是这三个参数的异或结果。
	 */
	private static int parity(int x, int y, int z) {
		return x ^ y ^ z;
	}

	/**
	 * 将32位整数转换为字节数组。
	 *
	 * @param x 要转换的32位整数。
	 *
	 * @return 返回一个包含四个字节的字节数组。
	 */
	public static byte[] intToBytes(int x) {
		byte[] dst = new byte[4];
		for (int shift = 0; shift < 4 * 8; shift += 8) {
			dst[shift / 8] = (byte) ((x >> shift) & 0xFF);
		}
		return dst;
	}

	/**
	 * 计算三个32位整数的大多数函数值。
	 *
	 * @param x 第一个输入整数。
	 * @param y 第二个输入整数。
	 * @param z 第三个输入整数。
	 *
	 * @return 返回大多数函数的结果，即三个输入整数的逻辑运算结果。
	 */
	private static int majority(int x, int y, int z) {
		return (x & z) | (x & y) | (y & z);
	}

	/**
	 * 对三个整数执行异或操作。
	 *
	 * @param x 第一个输入整数。
	 * @param y 第二个输入整数。
	 * @param z 第三个输入整数。
	 *
	 * @return 返回三个整数的异或结果。
	 */
	private static int xorWords(int x, int y, int z) {
		return x ^ y ^ z;
	}

	/**
	 * 选择函数：x 的位为1时取 y 的位，否则取 z 的位。
	 */
	private static int chooseBits(int x, int y, int z) {
		return (~x & z) | (y & x);
	}

}
