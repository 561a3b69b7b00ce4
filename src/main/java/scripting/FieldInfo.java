package scripting;

import app.bytes.AttributeInfo;

/**
 * One field entry; unlike methods, field names are never remapped.
 */
public final class FieldInfo {

	/** 访问权限相关标记 */
	int flags;
	/** 字段名索引 */
	int nameIndex;
	/** 描述符索引 */
	int descriptorIndex;
	/** attribute数组 */
	AttributeInfo[] attributes;

	/**
	 * 构造器
	 * @param access_flags 访问权限相关标记
	 * @param name_index 字段名索引
	 * @param descriptor_index 描述符索引
	 */
	FieldInfo(int access_flags, int name_index, int descriptor_index) {
		// The attributes are assigned later by ClassFile, after they have been read.
		this.flags = access_flags;
		this.nameIndex = name_index;
		this.descriptorIndex = descriptor_index;
	}
}
