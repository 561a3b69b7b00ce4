/*
 * Fieldref constant, tag 9, holding a class index and a name-and-type index into the constant
 * pool.
 */
package app.bytes;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

public final class FieldRefEntry extends ConstantEntry {
	private int nameAndTypeIndex;
	private int classIndex;

	FieldRefEntry(int classIndex, int nameAndTypeIndex) {
		this.nameAndTypeIndex = nameAndTypeIndex;
		this.classIndex = classIndex;
	}

	@Override
	public final void write(DataOutputStream dos) {
		try {
			dos.write(9);
			dos.writeShort(classIndex);
			dos.writeShort(nameAndTypeIndex);
		} catch (IOException ioe) {
			throw new UncheckedIOException(ioe);
		}
	}
}
