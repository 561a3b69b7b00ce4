package scripting;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Tag 8 entry; stringIndex points to the Utf8 constant for the text.
 */
public final class StringConstant extends Constant {

	private int stringIndex;

	/**
	 * 构造器
	 * @param string_index 字符串存储索引
	 */
	StringConstant(int string_index) {
		this.stringIndex = string_index;
	}

	/**
	 * 将相关信息写入给定数据流
	 * @param s 给定数据流
	 */
	public final void write(DataOutputStream s) {
		// A failed write is rethrown as UncheckedIOException.
		try {
			s.write(8); // 标志（占一个字节）
			s.writeShort(this.stringIndex); // 存储索引
		} catch (IOException ex) {
			throw new UncheckedIOException(ex);
		}
	}
}
