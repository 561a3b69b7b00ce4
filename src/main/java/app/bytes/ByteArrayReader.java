/*
 * Reads from a byte array at a position the caller can get, set or skip, with no bounds checks
 * beyond the array's own, mixing big-endian and little-endian integer reads.
 */
package app.bytes;

import java.io.InputStream;

public final class ByteArrayReader extends InputStream {
	private int pos = 0;
	private byte[] buf;
	
	public final void setPos( int n ) {
		pos = n;
	}
	
	public ByteArrayReader(byte[] buf) {
		this.buf = buf;
	}
	
	public final int getPos() {
		return pos;
	}
	
	/**
	 * Later reads throw NullPointerException.
	 */
	public final void close() {
		buf = null;
	}
	
	public final void readInto( byte[] buf, int off, int len ) {
		System.arraycopy(this.buf, pos, buf, off, len);
		pos += len;
	}
	
	public final long skip( long len ) {
		pos += len;
		return len;
	}
	
	/**
	 * Always copies exactly len bytes and returns len; too few bytes left throws
	 * ArrayIndexOutOfBoundsException instead of returning -1.
	 */
	public final int read(byte[] b, int off, int len) {
		System.arraycopy(this.buf, pos, b, off, len);
		pos += len;
		return len;
	}

	public final int read(byte[] b) {
		return read(b, 0, b.length);
	}

	public final int readBigInt() {
		return
			((buf[pos++] & 0xFF) << 24) |
			((buf[pos++] & 0xFF) << 16) |
			((buf[pos++] & 0xFF) << 8) |
			(buf[pos++] & 0xFF);
	}

	public final int readLittleShort() {
		return
			(buf[pos++] & 0xFF) |
			((buf[pos++] & 0xFF) << 8);
	}

	/**
	 * Little-endian: the bytes 0x78, 0x56, 0x34, 0x12 give 0x12345678.
	 */
	public final int readLittleInt() {
		return
			(buf[pos++] & 0xFF) |
			((buf[pos++] & 0xFF) << 8) |
			((buf[pos++] & 0xFF) << 16) |
			((buf[pos++] & 0xFF) << 24);
	}
	
	public final int read() {
		// Returns the byte unsigned, from 0 to 255.
		return buf[pos++] & 0xFF;
	}
}
