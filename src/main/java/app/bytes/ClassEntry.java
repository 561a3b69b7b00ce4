package app.bytes;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

public final class ClassEntry extends ConstantEntry {
	/**
	 * Pool index of the Utf8Entry holding the class name, written after tag 7.
	 */
	int nameIndex;

	ClassEntry(int nameIndex) {
		this.nameIndex = nameIndex;
	}

	@Override
	public final void write(DataOutputStream dos) {
		try {
			dos.write(7);
			dos.writeShort(nameIndex);
		} catch (IOException ioe) {
			throw new UncheckedIOException(ioe);
		}
	}
}
