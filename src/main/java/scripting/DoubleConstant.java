package scripting;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Tag 6 entry that keeps the raw bits; ClassFile fills the second slot it takes
 * with a placeholder.
 */
public final class DoubleConstant extends Constant {

	private long rawValue;

	DoubleConstant(long value) {
		this.rawValue = value;
	}

	/**
	 * The raw bits go out unchanged, so NaN payloads survive; the placeholder slot adds no bytes
	 * here.
	 */
	public final void write(DataOutputStream s) {
		try {
			s.write(6);
			s.writeLong(this.rawValue);
		} catch (IOException ex) {
			throw new UncheckedIOException(ex);
		}
	}
}
