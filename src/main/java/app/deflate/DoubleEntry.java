/*
 * Double constant kept as its raw 64-bit pattern and written after tag 6; the pool slot after it
 * holds padding.
 */
package app.deflate;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import app.classfile.ConstantEntry;

public final class DoubleEntry extends ConstantEntry
{
	private long value;

	public DoubleEntry(final long value) {
		this.value = value;
	}

	public final void write(final DataOutputStream dataOutputStream) {
		try {
			dataOutputStream.write(6);
			dataOutputStream.writeLong(this.value);
		}
		catch (IOException ex) {
			throw new UncheckedIOException(ex);
		}
	}
}
