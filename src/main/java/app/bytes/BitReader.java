package app.bytes;

public final class BitReader {
    private byte[] data;
    private int pos = 0;
    private int limit = 0;
    private int bitBuffer = 0;
    private int bitCount = 0;

    /**
     * Peeks the next n bits.
     * @param n the number of bits to peek.
     * @return the next n bits, or -1 if more input is needed.
     */
    public final int peekBits(int n) {
        if (this.bitCount < n) {
            if (this.pos == this.limit) {
                return -1;
            }
            // load two more bytes into bitBuffer
            int temp = (this.data[this.pos++] & 0xff) |
                    ((this.data[this.pos++] & 0xff) << 8);
            this.bitBuffer |= temp << this.bitCount;
            this.bitCount += 16;
        }
        return this.bitBuffer & ((1 << n) - 1);
    }

    /**
     * Skip the peeked bits.
     * @param n the number of bits to skip.
     */
    public final void skipBits(int n) {
        this.bitBuffer >>>= n;
        this.bitCount -= n;
    }

    public final int getBitCount() {
        return this.bitCount;
    }

    public final int remaining() {
        // Counts whole bytes only; a partial byte in the buffer is dropped by the shift.
        return (this.limit - this.pos) + (this.bitCount >> 3);
    }

    public final void alignToByte() {
        // Example: with 13 bits held, 5 are dropped and 8 remain.
        this.bitBuffer >>= (this.bitCount & 7);
        this.bitCount &= ~7;
    }

    public final boolean isEmpty() {
        return this.pos == this.limit;
    }

    /**
     * Drains buffered bytes first, which needs bitCount to be a multiple of 8, so call alignToByte
     * first. Then copies at most the input that is left.
     */
    public final int readBytes(byte[] b, int offset, int length) {
        int count = 0;
        while ((this.bitCount > 0) && (length > 0)) {
            b[offset++] = (byte) this.bitBuffer;
            this.bitBuffer >>>= 8;
            this.bitCount -= 8;
            length--;
            count++;
        }
        if (length == 0) {
            return count;
        }
        int avail = this.limit - this.pos;
        if (length > avail) {
            length = avail;
        }
        System.arraycopy(this.data, this.pos, b, offset, length);
        this.pos += length;
        // If an odd number of bytes remains, one goes into the bit buffer so later loads stay in
        // pairs.
        if ((this.pos - this.limit & 1) != 0) {
            this.bitBuffer = (this.data[this.pos++] & 0xff);
            this.bitCount = 8;
        }
        return count + length;
    }

    public final void reset() {
        this.bitBuffer = (this.bitCount = 0);
        this.pos = (this.limit = 0);
    }

    /**
     * The array is kept, not copied, so it must not change until consumed.
     */
    public final void setInput(byte[] buf, int off, int len) {
        this.limit = off + len;
        // an odd length goes into the bit buffer first so the rest can be read in pairs
        if ((len & 1) != 0) {
            this.bitBuffer |= (buf[off++] & 0xff) << this.bitCount;
            this.bitCount += 8;
        }
        this.data = buf;
        this.pos = off;
    }
}
