package app.bytes;

/**
 * Method table entry. nameIndex may point at a Utf8Entry appended by remapNameIndex.
 */
public final class MethodInfo {

	int accessFlags;
	int nameIndex;
	int descriptorIndex;
	AttributeInfo[] attributes;

	MethodInfo(int accessFlags, int nameIndex, int descriptorIndex) {
		this.accessFlags = accessFlags;
		this.nameIndex = nameIndex;
		this.descriptorIndex = descriptorIndex;
	}
}
