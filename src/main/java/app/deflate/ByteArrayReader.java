/*
 * Reads from a byte array at a movable position, with no bounds checks of its own. Reading past
 * the end throws ArrayIndexOutOfBoundsException, or IndexOutOfBoundsException from
 * System.arraycopy, and read() never returns -1. readIntBE is big-endian; the other multi-byte
 * reads are little-endian.
 */
package app.deflate;

import java.io.InputStream;

public final class ByteArrayReader extends InputStream
{
	private byte[] buffer;
	private int position;

	{
		this.position = 0;
	}

	public final void setPosition(final int position) {
		this.position = position;
	}

	public ByteArrayReader(final byte[] buffer) {
		this.buffer = buffer;
	}

	public final int getPosition() {
		return this.position;
	}

	/**
	 * Reads after close throw NullPointerException.
	 */
	public final void close() {
		this.buffer = null;
	}

	public final void readFully(final byte[] b, final int off, final int len) {
		System.arraycopy(this.buffer, this.position, b, off, len);
		this.position += len;
	}

	public final long skip(final long n) {
		// Moves by n without clamping and always reports n; the cast keeps only the low 32 bits.
		this.position = (int)(this.position + n);
		return n;
	}

	/**
	 * Always copies exactly len bytes and returns len.
	 */
	public final int read(final byte[] array, final int n, final int len) {
		System.arraycopy(this.buffer, this.position, array, n, len);
		this.position += len;
		return len;
	}

	public final int read(final byte[] array) {
		return this.read(array, 0, array.length);
	}

	public final int readIntBE() {
		final int n = this.buffer[this.position++] & 0xFF;
		final int n2 = this.buffer[this.position++] & 0xFF;
		final int n3 = this.buffer[this.position++] & 0xFF;
		return n << 24 | n2 << 16 | n3 << 8 | (this.buffer[this.position++] & 0xFF);
	}

	/**
	 * For example, the bytes 0x34 then 0x12 give 0x1234.
	 */
	public final int readUnsignedShortLE() {
		final int n = this.buffer[this.position++] & 0xFF;
		return n | (this.buffer[this.position++] & 0xFF) << 8;
	}

	public final int readIntLE() {
		final int n = this.buffer[this.position++] & 0xFF;
		final int n2 = this.buffer[this.position++] & 0xFF;
		final int n3 = this.buffer[this.position++] & 0xFF;
		return n | n2 << 8 | n3 << 16 | (this.buffer[this.position++] & 0xFF) << 24;
	}
	
	public final int read() {
        return this.buffer[this.position++] & 0xFF;
    }
	
}
