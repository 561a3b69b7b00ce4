package app.classfile;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Method reference constant (tag 10): a class index and a NameAndType index, each written as two
 * bytes. Both have package access so that ClassFile can follow them.
 */
public final class MethodRefEntry extends ConstantEntry
{
	int classIndex;
	int nameAndTypeIndex;

	MethodRefEntry(final int classIndex, final int nameAndTypeIndex) {
		this.classIndex = classIndex;
		this.nameAndTypeIndex = nameAndTypeIndex;
	}

	/**
	 * The order tag, class index, NameAndType index is fixed, since the fields are read by
	 * position; each index must fit a u2, as writeShort drops higher bits.
	 */
	public final void write(final DataOutputStream dataOutputStream) {
		try {
			dataOutputStream.write(10);
			dataOutputStream.writeShort(this.classIndex);
			dataOutputStream.writeShort(this.nameAndTypeIndex);
		}
		catch (IOException ex) {
			throw new UncheckedIOException(ex);
		}
	}
}
