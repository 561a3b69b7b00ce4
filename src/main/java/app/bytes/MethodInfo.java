/*
 * Holds one method_info record; nameIndex may point at a remapped name that the parser appended to
 * the pool.
 */
package app.bytes;

public final class MethodInfo {

	public int accessFlags;
	public int nameIndex;
	public int descriptorIndex;
	public AttributeInfo[] attributes;

	public MethodInfo(int accessFlags, int nameIndex, int descriptorIndex) {
		this.accessFlags = accessFlags;
		this.nameIndex = nameIndex;
		this.descriptorIndex = descriptorIndex;
	}
}
