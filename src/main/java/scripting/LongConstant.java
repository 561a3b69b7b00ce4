package scripting;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Tag 5 entry; ClassFile fills the second slot it takes with a placeholder.
 */
public final class LongConstant extends Constant {

	private long value;

	LongConstant(long value) {
		this.value = value;
	}

	/**
	 * Nine bytes: tag 5 and the value high byte first; the placeholder slot is not written by this
	 * entry.
	 */
	public final void write(DataOutputStream s) {
		try {
			s.write(5);
			s.writeLong(this.value);
		} catch (IOException ex) {
			throw new UncheckedIOException(ex);
		}
	}
}
