/*
 * String constant, written as tag 8 and the u2 index of its UTF-8 entry.
 */
package app.classfile;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

public final class StringEntry extends ConstantEntry
{
	/**
	 * Index of the UTF-8 entry holding the text, written back unchanged.
	 */
	private int stringIndex;

	StringEntry(final int stringIndex) {
		this.stringIndex = stringIndex;
	}

	public final void write(final DataOutputStream dataOutputStream) {
		try {
			dataOutputStream.write(8);
			dataOutputStream.writeShort(this.stringIndex);
		}
		catch (IOException ex) {
			throw new UncheckedIOException(ex);
		}
	}
}
