package scripting;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Tag 9 entry that holds a class index and a name-and-type index.
 */
public final class FieldRefConstant extends Constant {

	private int nameAndTypeIndex;
	private int classIndex;

	/**
	 * 构造器
	 * @param class_index 类的索引
	 * @param name_and_type_index 名字和类型的索引
	 */
	FieldRefConstant(int class_index, int name_and_type_index) {
		this.nameAndTypeIndex = name_and_type_index;
		this.classIndex = class_index;
	}

	/**
	 * 将相关信息写入给定数据流
	 * @param s 给定数据流
	 */
	public final void write(DataOutputStream s) {
		try {
			s.write(9); // 标志（占一个字节）

			s.writeShort(this.classIndex); // 类的索引
			s.writeShort(this.nameAndTypeIndex); // 字段类型名和字段类型的索引
		} catch (IOException ex) {
			throw new UncheckedIOException(ex);
		}
	}
}
