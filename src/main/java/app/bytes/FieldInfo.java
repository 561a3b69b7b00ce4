package app.bytes;

/**
 * Field table entry. Unlike method names, field names are never remapped.
 */
public final class FieldInfo {
	int accessFlags;// 访问标识
	int nameIndex;// 名称常量池索引
	int descriptorIndex;// 描述常量池
	AttributeInfo[] attributes;// 属性表

	FieldInfo(int accessFlags, int nameIndex, int descriptorIndex) {
		this.accessFlags = accessFlags;
		this.nameIndex = nameIndex;
		this.descriptorIndex = descriptorIndex;
	}
}
