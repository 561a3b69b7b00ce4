package app.classfile;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * UTF-8 constant (tag 1). value has package access so that ClassFile can read the names it
 * renames.
 */
public final class Utf8Entry extends ConstantEntry
{
	String value;

	Utf8Entry(final String value) {
		this.value = value;
	}

	/**
	 * writeUTF counts the encoded bytes itself, so a renamed value gets its new length; over 65535
	 * bytes it throws.
	 */
	public final void write(final DataOutputStream dataOutputStream) {
		try {
			dataOutputStream.write(1);
			dataOutputStream.writeUTF(this.value);
		}
		catch (IOException ex) {
			throw new UncheckedIOException(ex);
		}
	}
}
