package app.deflate;

import app.bytes.InputBuffer;

/**
 * Writes deflate blocks for LzEncoder: stored blocks of raw window bytes, and blocks of the tallied
 * literals and length/distance pairs in deflate's fixed Huffman codes.
 */
public final class HuffmanEncoder
{
	/**
	 * A fixed-code symbol takes at most 31 bits (length code and extra bits, distance code and
	 * extra bits), so a full tally of 16384 symbols writes at most 63488 bytes and fits the 64 KiB
	 * buffer.
	 */
	private static final int TALLY_SIZE = 16384;

	/**
	 * Fixed codes, bit-reversed so that they can be written least-significant first, and their
	 * lengths; base values of the length codes 257..285 and of the distance codes.
	 */
	private static short[] literalCodes;
	private static byte[] literalBits;
	private static short[] distanceCodes;
	private static int[] lengthBase;
	private static int[] distanceBase;

	private InputBuffer out;
	private int[] distances;
	private int[] symbols;
	private int count;

	static {
		Static.regClass(1);
		cinitclone();
	}

	public HuffmanEncoder(final InputBuffer out) {
		this.out = out;
		this.distances = new int[TALLY_SIZE];
		this.symbols = new int[TALLY_SIZE];
	}

	public final void reset() {
		this.count = 0;
	}

	/**
	 * The caller checks isFull first; a call at TALLY_SIZE entries indexes past the arrays.
	 */
	public final void tallyLiteral(final int literal) {
		// Distance 0 marks a literal; real distances start at 1, so the two never clash.
		this.distances[this.count] = 0;
		this.symbols[this.count++] = literal;
	}

	/**
	 * length must be 3..258 and distance 1..32768, the ranges the base tables cover.
	 */
	public final void tallyDist(final int distance, final int length) {
		this.distances[this.count] = distance;
		this.symbols[this.count++] = length;
	}

	public final boolean isFull() {
		return this.count >= TALLY_SIZE;
	}

	/**
	 * Block type 00: the header bits, padding to a byte, the length and its complement, then the
	 * bytes themselves.
	 */
	public final void flushStoredBlock(final byte[] window, final int start, final int length, final boolean last) {
		// BFINAL in bit 0 and block type 00 in bits 1 and 2.
		this.out.writeBits(last ? 1 : 0, 3);
		this.out.alignToByte();
		// length must be at most 65535; writeShort keeps the low 16 bits of the complement, e.g. 5
		// gives 0xFFFA.
		this.out.writeShort(length);
		this.out.writeShort(~length);
		this.out.writeBlock(window, start, length);
		this.reset();
	}

	/**
	 * Block type 01: the tallied symbols, which stand for the window bytes from start, in the fixed
	 * codes, then end-of-block.
	 */
	public final void flushBlock(final byte[] window, final int start, final int length, final boolean last) {
		// Value 3 for the last block, 2 otherwise: BFINAL plus block type 01.
		this.out.writeBits((last ? 1 : 0) | 2, 3);
		for (int i = 0; i < this.count; ++i) {
			final int distance = this.distances[i];
			final int symbol = this.symbols[i];
			if (distance == 0) {
				this.writeLiteral(symbol);
				continue;
			}
			// Searching down finds the largest base not above the length, so 258 stops at code 28
			// before code 27 (227..258) takes it. Length 20 gives code 12, symbol 269, extra value
			// 1 in two bits.
			int code = lengthBase.length - 1;
			while (lengthBase[code] > symbol) {
				--code;
			}
			this.writeLiteral(257 + code);
			this.out.writeBits(symbol - lengthBase[code], lengthExtra(code));
			code = distanceBase.length - 1;
			while (distanceBase[code] > distance) {
				--code;
			}
			// Fixed distance codes are the code number in five bits, stored reversed.
			this.out.writeBits(distanceCodes[code], 5);
			this.out.writeBits(distance - distanceBase[code], distanceExtra(code));
		}
		// End-of-block, symbol 256.
		this.writeLiteral(256);
		this.reset();
	}

	private void writeLiteral(final int symbol) {
		// Codes are stored reversed since writeBits fills from the low bit while Huffman codes go
		// out most-significant bit first.
		this.out.writeBits(literalCodes[symbol], literalBits[symbol]);
	}

	private static int lengthExtra(final int code) {
		// Codes 0..7 and 28 take no extra bits; the rest one more every four codes, e.g. code 8
		// takes 1, code 27 takes 5.
		return (code < 8 || code == 28) ? 0 : (code >> 2) - 1;
	}

	private static int distanceExtra(final int code) {
		// One more extra bit every two codes from code 4, up to 13 for code 29.
		return code < 4 ? 0 : (code >> 1) - 1;
	}

	private static short reverse(int code, int bits) {
		int reversed = 0;
		for (; bits > 0; --bits) {
			reversed = reversed << 1 | (code & 1);
			code >>= 1;
		}
		return (short)reversed;
	}

	public static void cinitclone() {
		literalCodes = new short[286];
		literalBits = new byte[286];
		for (int i = 0; i < 286; ++i) {
			// Literal 65 becomes 0x30 + 65 = 0x71, eight bits, stored reversed as 0x8E.
			if (i < 144) {
				literalCodes[i] = reverse(0x30 + i, literalBits[i] = 8);
			} else if (i < 256) {
				literalCodes[i] = reverse(0x190 + i - 144, literalBits[i] = 9);
			} else if (i < 280) {
				literalCodes[i] = reverse(i - 256, literalBits[i] = 7);
			} else {
				literalCodes[i] = reverse(0xC0 + i - 280, literalBits[i] = 8);
			}
		}
		lengthBase = new int[29];
		lengthBase[0] = 3;
		for (int i = 1; i < 28; ++i) {
			lengthBase[i] = lengthBase[i - 1] + (1 << lengthExtra(i - 1));
		}
		// The loop's rule would give 227 + 32 = 259; symbol 285 stands for 258 alone.
		lengthBase[28] = 258;
		distanceCodes = new short[30];
		distanceBase = new int[30];
		distanceBase[0] = 1;
		for (int i = 0; i < 30; ++i) {
			distanceCodes[i] = reverse(i, 5);
			if (i > 0) {
				// Each base starts after the previous range: code 4 at 4 + 1 = 5, code 29 at
				// 24577, so the codes reach 32768.
				distanceBase[i] = distanceBase[i - 1] + (1 << distanceExtra(i - 1));
			}
		}
	}

	/**
	 * Until cinitclone runs again, flushBlock fails on the null tables.
	 */
	public static void clears() {
		literalCodes = null;
		literalBits = null;
		distanceCodes = null;
		lengthBase = null;
		distanceBase = null;
	}
}
