package app.bytes;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

public final class LongEntry extends ConstantEntry {
	private long value;

	/**
	 * Long constant, written back after tag 5; ClassFile fills its second pool slot.
	 */
	LongEntry(long value) {
		this.value = value;
	}

	@Override
	public final void write(DataOutputStream dos) {
		try {
			dos.write(5);
			dos.writeLong(value);
		} catch (IOException ioe) {
			throw new UncheckedIOException(ioe);
		}
	}
}
