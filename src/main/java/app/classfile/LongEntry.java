package app.classfile;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Long constant (tag 5). ClassFile pads the second pool slot it occupies.
 */
public final class LongEntry extends ConstantEntry
{
	private long value;

	LongEntry(final long value) {
		this.value = value;
	}

	/**
	 * Nine bytes: tag 5 and the value high byte first; the padded slot after it is not written by
	 * this entry.
	 */
	public final void write(final DataOutputStream dataOutputStream) {
		try {
			dataOutputStream.write(5);
			dataOutputStream.writeLong(this.value);
		}
		catch (IOException ex) {
			throw new UncheckedIOException(ex);
		}
	}
}
