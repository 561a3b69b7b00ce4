package app.bytes;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Constant-pool method reference. Its package-visible indices let ClassFile follow the class and
 * name-and-type entries.
 */
public final class MethodRefEntry extends ConstantEntry {
	int classIndex;
	int nameAndTypeIndex;

	/**
	 * 常量池里面的诶方法引用类
	 * @param classIndex		对应类常量池索引
	 * @param nameAndTypeIndex	对应名称和类型的常量池索引
	 */
	MethodRefEntry(int classIndex, int nameAndTypeIndex) {
		this.classIndex = classIndex;
		this.nameAndTypeIndex = nameAndTypeIndex;
	}

	@Override
	public final void write(DataOutputStream stream) {
		try {
			// Tag 10, then two u2 indices. An IOException is rethrown as UncheckedIOException.
			stream.write(10);
			stream.writeShort(classIndex);
			stream.writeShort(nameAndTypeIndex);
		} catch (IOException ioe) {
			throw new UncheckedIOException(ioe);
		}
	}
}
