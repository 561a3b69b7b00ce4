package app.bytes;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

public final class Utf8Entry extends ConstantEntry {
	/**
	 * The text, written after tag 1 in the u2 length and modified UTF-8 that writeUTF gives.
	 */
	String value;

	Utf8Entry(String value) {
		this.value = value;
	}

	@Override
	public final void write(DataOutputStream dos) {
		try {
			dos.write(1);
			dos.writeUTF(value);
		} catch (IOException ioe) {
			throw new UncheckedIOException(ioe);
		}
	}
}
