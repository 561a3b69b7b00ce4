/*
 * Writes an integer pool entry as one tag byte, then the value as four bytes, high byte first.
 */
package app.bytes;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

public final class IntegerEntry extends ConstantEntry {
	private int value;

	/**
	 * Integer constant, written back after tag 3.
	 */
	IntegerEntry(int value) {
		this.value = value;
	}

	@Override
	public final void write(DataOutputStream dos) {
		try {
			dos.write(3);
			dos.writeInt(value);
		} catch (IOException ioe) {
			// write declares no IOException, so stream failures surface unchecked.
			throw new UncheckedIOException(ioe);
		}
	}
}
