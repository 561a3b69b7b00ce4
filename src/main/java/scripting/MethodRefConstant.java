package scripting;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Tag 10 entry; its indices are package-visible so that ClassFile can follow the class and
 * name-and-type entries.
 */
public final class MethodRefConstant extends Constant {

	int classIndex;
	int nameAndTypeIndex;

	MethodRefConstant(int class_index, int name_and_type_index) {
		this.classIndex = class_index;
		this.nameAndTypeIndex = name_and_type_index;
	}

	/**
	 * The order tag, class index, name-and-type index is fixed; an index above 65535 keeps only
	 * its low 16 bits.
	 */
	public final void write(DataOutputStream s) {
		try {
			s.write(10);
			s.writeShort(this.classIndex);
			s.writeShort(this.nameAndTypeIndex);
		} catch (IOException ex) {
			throw new UncheckedIOException(ex);
		}
	}
}
