/*
 * Holds a name-and-type pool entry as two indexes and writes it as tag 12 followed by both shorts.
 * nameIndex stays package-visible so that ClassFile's parse can repoint it at a remapped name.
 */
package scripting;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

public final class NameAndTypeConstant extends Constant {

	int nameIndex;

	private int descriptorIndex;

	/**
	 * 构造器
	 * @param name_index 字段名索引
	 * @param descriptor_index 字段描述符索引
	 */
	NameAndTypeConstant(int name_index, int descriptor_index) {
		this.nameIndex = name_index;
		this.descriptorIndex = descriptor_index;
	}

	/**
	 * 将相关信息写入给定数据流
	 * @param s 给定数据流
	 */
	public final void write(DataOutputStream s) {
		try {
			s.write(12); // 标志

			s.writeShort(this.nameIndex);
			s.writeShort(this.descriptorIndex);
		} catch (IOException ex) {
			throw new UncheckedIOException(ex);
		}
	}
}
