/*
 * Name-and-type constant, written as tag 12 plus two big-endian u2 indexes.
 */
package app.classfile;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

public final class NameAndTypeEntry extends ConstantEntry
{
	/**
	 * Package-private so that ClassFile can point it at a renamed UTF-8 entry; descriptorIndex is
	 * left unchanged.
	 */
	int nameIndex;
	private int descriptorIndex;

	NameAndTypeEntry(final int nameIndex, final int descriptorIndex) {
		this.nameIndex = nameIndex;
		this.descriptorIndex = descriptorIndex;
	}

	public final void write(final DataOutputStream dataOutputStream) {
		try {
			dataOutputStream.write(12);
			dataOutputStream.writeShort(this.nameIndex);
			dataOutputStream.writeShort(this.descriptorIndex);
		}
		catch (IOException ex) {
			throw new UncheckedIOException(ex);
		}
	}
}
