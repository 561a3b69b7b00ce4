package scripting;

import app.bytes.AttributeInfo;

/**
 * One method entry; nameIndex may point to a remapped Utf8 constant rather than the original.
 */
public final class MethodInfo {

	/** 访问权限相关标记 */
	int flags;
	/** 方法名索引 */
	int nameIndex;
	/** 描述符索引 */
	int descriptorIndex;
	/** attribute数组 */
	AttributeInfo[] attributes;

	/**
	 * 构造器
	 * @param access_flags 访问权限相关标记
	 * @param name_index 方法名索引
	 * @param descriptor_index 描述符索引
	 */
	MethodInfo(int access_flags, int name_index, int descriptor_index) {
		this.flags = access_flags;
		this.nameIndex = name_index;
		this.descriptorIndex = descriptor_index;
	}
}
