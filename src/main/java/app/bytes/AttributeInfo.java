package app.bytes;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * An attribute kept as its name index and raw body, written back unchanged.
 */
public final class AttributeInfo {
	private int nameIndex;
	private int length;
	private byte[] info;

	public AttributeInfo(int nameIndex, int length, byte[] info) {
		this.nameIndex = nameIndex;
		this.length = length;
		this.info = info;
	}

	/**
	 * length is written as given, not taken from info, so the two must agree or everything after
	 * this attribute is misread.
	 */
	public final void write(DataOutputStream dos) throws IOException {
		dos.writeShort(nameIndex);
		dos.writeInt(length);
		dos.write(info);
	}
}
