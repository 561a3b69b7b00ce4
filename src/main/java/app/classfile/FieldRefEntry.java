/*
 * Field reference constant, written as tag 9 followed by the class index and the name-and-type
 * index as big-endian u2 values.
 */
package app.classfile;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

public final class FieldRefEntry extends ConstantEntry
{
	private int classIndex;
	private int nameAndTypeIndex;

	FieldRefEntry(final int classIndex, final int nameAndTypeIndex) {
		this.nameAndTypeIndex = nameAndTypeIndex;
		this.classIndex = classIndex;
	}

	/**
	 * IOException is rethrown unchecked because the base write declares no checked exceptions.
	 */
	public final void write(final DataOutputStream dataOutputStream) {
		try {
			dataOutputStream.write(9);
			dataOutputStream.writeShort(this.classIndex);
			dataOutputStream.writeShort(this.nameAndTypeIndex);
		}
		catch (IOException ex) {
			throw new UncheckedIOException(ex);
		}
	}
}
