/*
 * String constant, tag 8, that stores only the pool index of its UTF-8 text; write emits the tag
 * and that u2 index.
 */
package app.bytes;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

public final class StringEntry extends ConstantEntry {
	private int stringIndex;

	StringEntry(int stringIndex) {
		this.stringIndex = stringIndex;
	}

	@Override
	public final void write(DataOutputStream dos) {
		try {
			dos.write(8);
			dos.writeShort(stringIndex);
		} catch (IOException ioe) {
			throw new UncheckedIOException(ioe);
		}
	}
}
