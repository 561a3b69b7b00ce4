/*
 * Holds one field_info record: access flags, pool indices for name and descriptor, and its raw
 * attribute table.
 */
package app.bytes;

public final class FieldInfo {
	public int accessFlags;// 访问标识
	public int nameIndex;// 名称常量池索引
	public int descriptorIndex;// 描述常量池
	public AttributeInfo[] attributes;// 属性表

	public FieldInfo(int accessFlags, int nameIndex, int descriptorIndex) {
		this.accessFlags = accessFlags;
		this.nameIndex = nameIndex;
		this.descriptorIndex = descriptorIndex;
	}
}
