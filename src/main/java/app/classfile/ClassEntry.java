package app.classfile;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Class constant (tag 7): the pool index of the UTF-8 entry holding the class name.
 */
public final class ClassEntry extends ConstantEntry
{
	int nameIndex;

	ClassEntry(final int nameIndex) {
		this.nameIndex = nameIndex;
	}

	/**
	 * Three bytes; writeShort keeps only the low 16 bits of nameIndex, so an index must fit a u2.
	 */
	public final void write(final DataOutputStream dataOutputStream) {
		try {
			dataOutputStream.write(7);
			dataOutputStream.writeShort(this.nameIndex);
		}
		catch (IOException ex) {
			throw new UncheckedIOException(ex);
		}
	}
}
