package scripting;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Tag 3 entry, written back as the four bytes read.
 */
public final class IntConstant extends Constant {

	private int value;

	IntConstant(int value) {
		this.value = value;
	}

	/**
	 * Always five bytes: tag 3, then the value high byte first.
	 */
	public final void write(DataOutputStream s) {
		try {
			s.write(3);
			s.writeInt(this.value);
		} catch (IOException ex) {
			throw new UncheckedIOException(ex);
		}
	}
}
