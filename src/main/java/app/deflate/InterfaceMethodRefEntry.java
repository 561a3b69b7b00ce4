/*
 * Interface method reference constant, written as tag 11 followed by the class index and the
 * name-and-type index as big-endian u2 values.
 */
package app.deflate;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import app.classfile.ConstantEntry;

public final class InterfaceMethodRefEntry extends ConstantEntry
{
	private int classIndex;
	private int nameAndTypeIndex;

	public InterfaceMethodRefEntry(final int classIndex, final int nameAndTypeIndex) {
		this.classIndex = classIndex;
		this.nameAndTypeIndex = nameAndTypeIndex;
	}

	/**
	 * IOException is rethrown as UncheckedIOException to fit the base signature.
	 */
	public final void write(final DataOutputStream dataOutputStream) {
		try {
			dataOutputStream.write(11);
			dataOutputStream.writeShort(this.classIndex);
			dataOutputStream.writeShort(this.nameAndTypeIndex);
		}
		catch (IOException ex) {
			throw new UncheckedIOException(ex);
		}
	}
}
