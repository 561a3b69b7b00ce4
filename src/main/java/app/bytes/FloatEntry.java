/*
 * Float constant kept as its raw 32-bit pattern, so write emits tag 4 and the bits unchanged, with
 * no float conversion.
 */
package app.bytes;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

public final class FloatEntry extends ConstantEntry {
	private int bits;

	FloatEntry(int bits) {
		this.bits = bits;
	}

	@Override
	public final void write(DataOutputStream dos) {
		try {
			dos.write(4);
			dos.writeInt(bits);
		} catch (IOException ioe) {
			throw new UncheckedIOException(ioe);
		}
	}
}
