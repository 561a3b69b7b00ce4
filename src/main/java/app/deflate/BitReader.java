/*
 * Reads bits least significant first from a byte array supplied by setInput, refilling its bit
 * buffer two bytes at a time. setInput and readBytes move any odd byte into the buffer so that an
 * even number of bytes stays between pos and limit. Because of this, a two-byte refill never reads
 * past limit.
 */
package app.deflate;

public final class BitReader
{
	private byte[] data;
	private int pos;
	private int limit;
	private int bitBuffer;
	private int bitCount;

	{
		this.pos = 0;
		this.limit = 0;
		this.bitBuffer = 0;
		this.bitCount = 0;
	}

	public final int peekBits(final int n) {
		// Refills at most once, so any n up to 16 is served while input remains: with 3 bits held
		// and n = 9, two bytes are shifted in above them, giving 19 bits. It returns -1 when too
		// few bits are held and the array is used up, and it consumes nothing.
		if (this.bitCount < n) {
			if (this.pos == this.limit) {
				return -1;
			}
			this.bitBuffer |= ((this.data[this.pos++] & 0xFF | (this.data[this.pos++] & 0xFF) << 8) << this.bitCount);
			this.bitCount += 16;
		}
		return this.bitBuffer & (1 << n) - 1;
	}

	/**
	 * Meant to follow peekBits of at least n bits; the unsigned shift fills with zeros from the
	 * top.
	 */
	public final void skipBits(final int n) {
		this.bitBuffer >>>= n;
		this.bitCount -= n;
	}

	public final int getBitCount() {
		return this.bitCount;
	}

	public final int getRemaining() {
        // The number of whole bytes left: unread array bytes plus the complete bytes still
        // buffered.
        return this.limit - this.pos + (this.bitCount >> 3);
    }

	public final void alignToByte() {
		// Drops the bits below the next byte boundary, so 13 buffered bits become 8.
		this.bitBuffer >>= (this.bitCount & 0x7);
		this.bitCount &= 0xFFFFFFF8;
	}

	public final boolean isEmpty() {
		return this.pos == this.limit;
	}

	/**
	 * Expects a byte-aligned buffer. Buffered bytes are handed out first, then the rest is copied
	 * straight from the array, which may give fewer bytes than asked.
	 */
	public final int readBytes(final byte[] array, int n, int i) {
		int n2 = 0;
		while (this.bitCount > 0) {
			if (i <= 0) {
				break;
			}
			array[n++] = (byte)this.bitBuffer;
			this.bitBuffer >>>= 8;
			this.bitCount -= 8;
			--i;
			++n2;
		}
		if (i == 0) {
			return n2;
		}
		final int min = Math.min(i, this.limit - this.pos);
		System.arraycopy(this.data, this.pos, array, n, min);
		this.pos += min;
		// keep reads 16-bit aligned by buffering a leftover odd byte
		if ((this.pos - this.limit & 0x1) != 0x0) {
			this.bitBuffer = (this.data[this.pos++] & 0xFF);
			this.bitCount = 8;
		}
		return n2 + min;
	}

	public final void reset() {
		this.bitCount = 0;
		this.bitBuffer = 0;
		this.limit = 0;
		this.pos = 0;
	}

	public final void setInput(final byte[] data, int pos, final int n) {
		this.limit = pos + n;
		if ((n & 0x1) != 0x0) {
			// The odd first byte is merged above any bits still held.
			this.bitBuffer |= (data[pos++] & 0xFF) << this.bitCount;
			this.bitCount += 8;
		}
		this.data = data;
		this.pos = pos;
	}
}
