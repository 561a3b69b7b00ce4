/*
 * Float constant kept as its raw 32-bit pattern and written back after tag 4.
 */
package app.classfile;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

public final class FloatEntry extends ConstantEntry
{
	/**
	 * These are the bits from readInt, never turned into a float, so every bit pattern is kept.
	 */
	private int value;

	FloatEntry(final int value) {
		this.value = value;
	}

	public final void write(final DataOutputStream dataOutputStream) {
		try {
			dataOutputStream.write(4);
			dataOutputStream.writeInt(this.value);
		}
		catch (IOException ex) {
			throw new UncheckedIOException(ex);
		}
	}
}
