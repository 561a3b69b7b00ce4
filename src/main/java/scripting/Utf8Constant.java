package scripting;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Tag 1 entry; value is package-visible so that ClassFile can read the names it remaps.
 */
public final class Utf8Constant extends Constant {

	String value;

	Utf8Constant(String value) {
		this.value = value;
	}

	/**
	 * A remapped value is written with its new length; text over 65535 encoded bytes throws.
	 */
	public final void write(DataOutputStream s) {
		try {
			s.write(1);
			s.writeUTF(this.value);
		} catch (IOException ex) {
			throw new UncheckedIOException(ex);
		}
	}
}
