package app.bytes;

/**
 * The compressor's pending output. Bits are gathered least-significant first and stored two bytes
 * at a time; flush moves the stored bytes, and whole bytes still in the bit buffer, to the caller.
 */
public final class InputBuffer {
	private byte[] buf;
	private int start;
	private int end;
	private int bits;
	private int bitCount;

	public InputBuffer(int size) {
		buf = new byte[size];
	}

	public final void reset() {
		start = end = bits = bitCount = 0;
	}

	/**
	 * True when no whole byte waits; up to seven bits of a partial byte may still be held.
	 */
	public final boolean isFlushed() {
		return start == end && bitCount < 8;
	}

	/**
	 * Appends the low count bits of value, count at most 16.
	 */
	public final void writeBits(int value, int count) {
		// Bits of value above count are not masked, so callers must pass them clear.
		bits |= value << bitCount;
		bitCount += count;
		// At most 15 bits are held between calls and count is at most 16, so bitCount stays under
		// 32: 15 + 16 = 31 stores two bytes and keeps 15.
		if (bitCount >= 16) {
			buf[end++] = (byte) bits;
			buf[end++] = (byte) (bits >> 8);
			bits >>>= 16;
			bitCount -= 16;
		}
	}

	public final int getBitCount() {
		return bitCount;
	}

	/**
	 * Pads the partial byte with zero bits and stores every held byte.
	 */
	public final void alignToByte() {
		// A partial byte is stored whole; with 3 bits held, one byte goes out and bitCount reaches
		// -5 before the reset.
		while (bitCount > 0) {
			buf[end++] = (byte) bits;
			bits >>>= 8;
			bitCount -= 8;
		}
		bits = bitCount = 0;
	}

	/**
	 * High byte first, as in the zlib header; the buffer must be byte-aligned.
	 */
	public final void writeShortMSB(int s) {
		buf[end++] = (byte) (s >> 8);
		buf[end++] = (byte) s;
	}

	/**
	 * Low byte first, as in a stored block's length; the buffer must be byte-aligned.
	 */
	public final void writeShort(int s) {
		buf[end++] = (byte) s;
		buf[end++] = (byte) (s >> 8);
	}

	/**
	 * Copies raw bytes in; the buffer must be byte-aligned.
	 */
	public final void writeBlock(byte[] block, int off, int len) {
		System.arraycopy(block, off, buf, end, len);
		end += len;
	}

	/**
	 * Moves up to len waiting bytes into out at off and returns how many were moved.
	 */
	public final int flush(byte[] out, int off, int len) {
		while (bitCount >= 8) {
			buf[end++] = (byte) bits;
			bits >>>= 8;
			bitCount -= 8;
		}
		if (len > end - start) {
			len = end - start;
		}
		System.arraycopy(buf, start, out, off, len);
		start += len;
		// Rewinding once drained lets the next writes reuse the array from index 0.
		if (start == end) {
			start = end = 0;
		}
		return len;
	}
}
