/*
 * Writes one integer pool entry back to a stream; a failing stream surfaces as
 * UncheckedIOException, since write declares no checked exception.
 */
package app.classfile;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Integer constant (tag 3), written back as the four bytes read.
 */
public final class IntegerEntry extends ConstantEntry
{
	private int value;

	IntegerEntry(final int value) {
		this.value = value;
	}

	public final void write(final DataOutputStream dataOutputStream) {
		try {
			dataOutputStream.write(3);
			// writeInt puts the high byte first.
			dataOutputStream.writeInt(this.value);
		}
		catch (IOException ex) {
			throw new UncheckedIOException(ex);
		}
	}
}
