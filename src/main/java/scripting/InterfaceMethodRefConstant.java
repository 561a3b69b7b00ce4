/*
 * Writes the tag byte and two two-byte indices of an interface method reference; stream failures
 * are rethrown unchecked.
 */
package scripting;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Tag 11 entry that holds a class index and a name-and-type index.
 */
public final class InterfaceMethodRefConstant extends Constant {

	private int classIndex;
	private int nameAndTypeIndex;

	InterfaceMethodRefConstant(int class_index, int name_and_type_index) {
		this.classIndex = class_index;
		this.nameAndTypeIndex = name_and_type_index;
	}

	public final void write(DataOutputStream s) {
		try {
			s.write(11);
			// writeShort keeps only the low 16 bits, so each index must lie in 0..65535 to come
			// back as read.
			s.writeShort(this.classIndex);
			s.writeShort(this.nameAndTypeIndex);
		} catch (IOException ex) {
			throw new UncheckedIOException(ex);
		}
	}
}
