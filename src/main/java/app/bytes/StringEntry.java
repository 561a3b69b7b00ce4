package app.bytes;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

public final class StringEntry extends ConstantEntry {
	private int stringIndex;

	/**
	 * Pool index of the Utf8Entry holding the text, written after tag 8.
	 */
	StringEntry(int _si) {
		stringIndex = _si;
	}

	@Override
	public final void write(DataOutputStream _do) {
		try {
			_do.write(8);
			_do.writeShort(stringIndex);
		} catch (IOException ioe) {
			throw new UncheckedIOException(ioe);
		}
	}
}
