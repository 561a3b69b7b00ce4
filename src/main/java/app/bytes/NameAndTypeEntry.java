/*
 * NameAndType constant, tag 12, pairing a name index with a descriptor index.
 */
package app.bytes;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * 名称类型常量池
 */
public final class NameAndTypeEntry extends ConstantEntry {
	/**
	 * Package-visible and mutable so the parser can repoint it at a remapped name entry;
	 * descriptorIndex is never changed.
	 */
	int nameIndex;// 名称对应常量池的索引
	private int descriptorIndex;// 类型对应常量池的索引

	NameAndTypeEntry(int nameIndex, int descriptorIndex) {
		this.nameIndex = nameIndex;
		this.descriptorIndex = descriptorIndex;
	}

	@Override
	public final void write(DataOutputStream dos) {
		try {
			dos.write(12);
			dos.writeShort(nameIndex);
			dos.writeShort(descriptorIndex);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
