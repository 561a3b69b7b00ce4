package scripting;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Tag 7 entry; nameIndex points to the Utf8 constant for the class name.
 */
public final class ClassConstant extends Constant {

	int nameIndex;

	ClassConstant(int name_index) {
		this.nameIndex = name_index;
	}

	/**
	 * Three bytes; nameIndex keeps only its low 16 bits, so it must fit a u2.
	 */
	public final void write(DataOutputStream s) {
		try {
			s.write(7);
			s.writeShort(this.nameIndex);
		} catch (IOException ex) {
			throw new UncheckedIOException(ex);
		}
	}
}
