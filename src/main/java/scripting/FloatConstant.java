package scripting;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Tag 4 entry that keeps the raw bits so the value round-trips exactly.
 */
public final class FloatConstant extends Constant {

	private int rawValue;

	/**
	 * 构造器
	 * @param value 原始int型数据
	 */
	FloatConstant(int value) {
		this.rawValue = value;
	}

	/**
	 * 将相关信息写入给定数据流
	 * @param s 给定数据流
	 */
	public final void write(DataOutputStream s) {
		try {
			// An IOException is rethrown as UncheckedIOException.
			s.write(4); // 标志（占一个字节）

			s.writeInt(this.rawValue); // 原始内容
		} catch (IOException ex) {
			throw new UncheckedIOException(ex);
		}
	}
}
