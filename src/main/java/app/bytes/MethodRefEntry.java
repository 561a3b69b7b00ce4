package app.bytes;

import java.io.DataOutputStream;
import java.io.IOException;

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
			// Tag 10, then two u2 indices. IOException is caught, so nothing reports a partial
			// write.
			stream.write(10);
			stream.writeShort(classIndex);
			stream.writeShort(nameAndTypeIndex);
		} catch (IOException ioe) {
			// do nothing but ignore
			return;
		}
	}
}
