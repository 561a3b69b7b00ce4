/*
 * Buffers writes to an OutputStream in a 40960-byte array while counting every byte written as a
 * logical position. Bytes still in the buffer can be taken back with rollback(), or overwritten
 * after moving the position with setPosition(); flushed bytes can no longer change. Multi-byte
 * values are written little-endian.
 */
package app.deflate;

import java.io.IOException;
import java.io.OutputStream;

public final class BufferedOutput extends OutputStream
{
	private OutputStream out;
	private byte[] buffer;
	/**
	 * The number of bytes currently held in the buffer.
	 */
	private int count;
	/**
	 * The total logical bytes written, including those already flushed.
	 */
	private int written;

	public BufferedOutput(final OutputStream out) {
		this.out = out;
		this.buffer = new byte[40960];
		this.count = 0;
		this.written = 0;
	}

	/**
	 * With 100 written and 30 buffered, rollback(80) drops 20 and succeeds, while rollback(50)
	 * would need 50 buffered bytes and returns false with nothing changed.
	 */
	public final boolean rollback(final int n) {
		final int dropped = this.written - n;
		if (dropped <= this.count) {
			this.count -= dropped;
			this.written = n;
			return true;
		}
		return false;
	}

	public final int getPosition() {
		return this.written;
	}

	public final void setPosition(final int n) {
		// Unlike rollback, there is no check here, so callers must not move back past the buffered
		// bytes.
		this.count += n - this.written;
		this.written = n;
	}

	public final void flush() throws IOException {
		if (this.count > 0) {
			this.out.write(this.buffer, 0, this.count);
			this.count = 0;
		}
	}

	public final void close() throws IOException {
		this.flush();
		// Later writes fail with NullPointerException because the buffer is gone.
		this.buffer = null;
		this.out.close();
	}

	public final void write(final byte[] b, final int off, final int len) throws IOException {
		// The strict comparison always leaves a free byte. A block that does not fit goes out
		// directly after a flush, so the output stays in order.
		if (len < this.buffer.length - this.count) {
			System.arraycopy(b, off, this.buffer, this.count, len);
			this.count += len;
		}
		else {
			this.flush();
			this.out.write(b, off, len);
		}
		this.written += len;
	}

	public final void write(final byte[] array) throws IOException {
		this.write(array, 0, array.length);
	}

	public final void writeShort(final int n) throws IOException {
		// Flushes when fewer than two bytes are free.
		if (this.buffer.length - 2 < this.count) {
			this.flush();
		}
		this.written += 2;
		this.buffer[this.count++] = (byte)n;
		this.buffer[this.count++] = (byte)(n >> 8 & 0xFF);
	}

	public final void writeInt(final int n) throws IOException {
		if (this.buffer.length - 4 < this.count) {
			this.flush();
		}
		this.written += 4;
		this.buffer[this.count++] = (byte)n;
		this.buffer[this.count++] = (byte)(n >> 8 & 0xFF);
		this.buffer[this.count++] = (byte)(n >> 16 & 0xFF);
		this.buffer[this.count++] = (byte)(n >> 24);
	}

	@Override
	public final void write(final int n) throws IOException {
		if (this.buffer.length - 1 < this.count) {
			this.flush();
		}
		++this.written;
		this.buffer[this.count++] = (byte)n;
	}
}
