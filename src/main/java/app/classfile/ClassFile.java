package app.classfile;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import app.bytes.AttributeInfo;
import app.bytes.FieldInfo;
import app.bytes.MethodInfo;
import app.deflate.DoubleEntry;
import app.deflate.InterfaceMethodRefEntry;

/**
 * Parses a class file into a constant pool and member tables, renaming certain method and field
 * names on the way, and writes the result back with write().
 */
public final class ClassFile
{
	private int version;
	private int accessFlags;
	private Vector constantPool;
	private int thisClass;
	private int superClass;
	private int[] interfaces;
	private FieldInfo[] fields;
	private MethodInfo[] methods;
	private AttributeInfo[] attributes;
	/**
	 * Maps a replacement name to the pool index of the UTF-8 entry added for it, so later lookups
	 * can reuse that entry.
	 */
	private Hashtable remappedNames;
	
	{
		this.remappedNames = new Hashtable();
	}

	/**
	 * Throws IllegalArgumentException when the bytes are not a whole, well-formed class file.
	 */
	public ClassFile(final byte[] array) {
		this.readClass(new DataInputStream(new ByteArrayInputStream(array)));
	}

	// Replaces selected method names with their substitutes, appending a new UTF-8 entry to the pool when needed.
	private int remapEntry(int j) {
		final String value = ((Utf8Entry)this.constantPool.elementAt(j)).value;
		String s = null;
		if (value.equals("keyPressed")) {
			s = "keyPressed";
		} else if (value.equals("paint")) {
			s = "pai_m";
		} else if (value.equals("setFullScreenMode")) {
			s = "setFullScreenMode";
		}
		// Names not in the list keep their original pool index.
		if (s == null) {
			return j;
		}
		if (this.remappedNames.containsKey(s)) {
			return (Integer)this.remappedNames.get(s);
		}
		// The new entry goes at the end of the pool, so every existing index stays valid. Even
		// "keyPressed" and "setFullScreenMode", whose text is unchanged, get a fresh entry.
		final int size = this.constantPool.size();
		this.constantPool.addElement(new Utf8Entry(s));
		this.remappedNames.put(s, new Integer(size));
		return size;
	}

	/**
	 * Fields are filled in reading order. A bad magic word, an unknown constant tag or any other
	 * read error stops reading and throws IllegalArgumentException.
	 */
	private void readClass(final DataInputStream dataInputStream) {
		try {
			// The first four bytes must equal the magic word that write() also emits.
			if (dataInputStream.readInt() != -889275714) {
				System.err.println("Illegal sentence of class");
				throw new IOException("Illegal sentence of class");
			}
			// Minor and major version are kept together as one int and written back unchanged.
			this.version = dataInputStream.readInt();
			final int unsignedShort = dataInputStream.readUnsignedShort();
			// The extra capacity leaves room for UTF-8 entries appended later by remapEntry.
			final Vector constantPool = new Vector(unsignedShort + 20);
			// Pool indices start at 1, so slot 0 holds padding to make vector positions equal pool
			// indices.
			constantPool.addElement(PaddingEntry.INSTANCE);
			for (int i = 1; i < unsignedShort; ++i) {
				switch (dataInputStream.read()) {
				default: {
					throw new IOException("Illegal constant tag");
				}
				case 1: {
					constantPool.addElement(new Utf8Entry(dataInputStream.readUTF()));
					continue;
				}
				case 3: {
					constantPool.addElement(new IntegerEntry(dataInputStream.readInt()));
					continue;
				}
				case 4: {
					constantPool.addElement(new FloatEntry(dataInputStream.readInt()));
					continue;
				}
				// Long and double constants take two pool slots. The padding entry fills the
				// second slot, and the extra ++i keeps the slot count in step with the declared
				// pool size.
				case 5: {
					constantPool.addElement(new LongEntry(dataInputStream.readLong()));
					constantPool.addElement(PaddingEntry.INSTANCE);
					++i;
					continue;
				}
				case 6: {
					constantPool.addElement(new DoubleEntry(dataInputStream.readLong()));
					constantPool.addElement(PaddingEntry.INSTANCE);
					++i;
					continue;
				}
				case 7: {
					constantPool.addElement(new ClassEntry(dataInputStream.readUnsignedShort()));
					continue;
				}
				case 8: {
					constantPool.addElement(new StringEntry(dataInputStream.readUnsignedShort()));
					continue;
				}
				case 9: {
					constantPool.addElement(new FieldRefEntry(dataInputStream.readUnsignedShort(), dataInputStream.readUnsignedShort()));
					continue;
				}
				case 10: {
					constantPool.addElement(new MethodRefEntry(dataInputStream.readUnsignedShort(), dataInputStream.readUnsignedShort()));
					continue;
				}
				case 11: {
					constantPool.addElement(new InterfaceMethodRefEntry(dataInputStream.readUnsignedShort(), dataInputStream.readUnsignedShort()));
					continue;
				}
				case 12: {
					constantPool.addElement(new NameAndTypeEntry(dataInputStream.readUnsignedShort(), dataInputStream.readUnsignedShort()));
				}
				}
			}
			this.accessFlags = dataInputStream.readUnsignedShort();
			this.thisClass = dataInputStream.readUnsignedShort();
			this.superClass = dataInputStream.readUnsignedShort();
			// This pass runs only after the whole pool is read, because a method reference may
			// point to entries that come later in the pool.
			final int size = constantPool.size();
			this.constantPool = constantPool;
			for (int j = 1; j < size; ++j) {
				final Object object;
				if ((object = constantPool.elementAt(j)) instanceof MethodRefEntry) {
					final MethodRefEntry methodRefEntry = (MethodRefEntry)object;
					final String value;
					// Only references whose class name is exactly this string have their
					// NameAndType name rewritten. Those entries are assumed to be ClassEntry and
					// Utf8Entry.
					if ((value = ((Utf8Entry)constantPool.elementAt(((ClassEntry)constantPool.elementAt(methodRefEntry.classIndex)).nameIndex)).value).equals("javay/microedition/lcdui/encode")) {
						final NameAndTypeEntry nameAndTypeEntry = (NameAndTypeEntry)constantPool.elementAt(methodRefEntry.nameAndTypeIndex);
						nameAndTypeEntry.nameIndex = this.remapEntry(nameAndTypeEntry.nameIndex);
					}
				}
			}
			final int unsignedShort2 = dataInputStream.readUnsignedShort();
			final int[] interfaces = new int[unsignedShort2];
			for (int k = 0; k < unsignedShort2; ++k) {
				interfaces[k] = dataInputStream.readUnsignedShort();
			}
			this.interfaces = interfaces;
			// Methods are read before fields, and write() emits them in the same order. The two
			// must be changed together.
			final int unsignedShort3 = dataInputStream.readUnsignedShort();
			final MethodInfo[] methods = new MethodInfo[unsignedShort3];
			for (int l = 0; l < unsignedShort3; ++l) {
				final int accessFlags = dataInputStream.readUnsignedShort();
				final int nameIndex = dataInputStream.readUnsignedShort();
				final int descriptorIndex = dataInputStream.readUnsignedShort();
				methods[l] = new MethodInfo(accessFlags, nameIndex, descriptorIndex);
				final MethodInfo methodInfo = methods[l];
				final AttributeInfo[] attributes = readAttributes(dataInputStream);
				final MethodInfo methodInfo2 = methodInfo;
				methodInfo.attributes = attributes;
			}
			this.methods = methods;
			final int unsignedShort4 = dataInputStream.readUnsignedShort();
			final FieldInfo[] fields = new FieldInfo[unsignedShort4];
			for (int i2 = 0; i2 < unsignedShort4; ++i2) {
				final int accessFlags2 = dataInputStream.readUnsignedShort();
				// Field names go through the same renaming as the selected method names.
				final int nameIndex2 = this.remapEntry(dataInputStream.readUnsignedShort());
				final int descriptorIndex2 = dataInputStream.readUnsignedShort();
				fields[i2] = new FieldInfo(accessFlags2, nameIndex2, descriptorIndex2);
				final FieldInfo fieldInfo = fields[i2];
				final AttributeInfo[] attributes2 = readAttributes(dataInputStream);
				final FieldInfo fieldInfo2 = fieldInfo;
				fieldInfo.attributes = attributes2;
			}
			this.fields = fields;
			this.attributes = readAttributes(dataInputStream);
			dataInputStream.close();
		}
		catch (Exception t) {
			throw new IllegalArgumentException(t);
		}
	}

	/**
	 * Output is rebuilt from the parsed tables. Pool entries added by remapEntry are included,
	 * because the count is taken from the current vector size.
	 */
	public final void write(final DataOutputStream dataOutputStream) throws IOException {
		dataOutputStream.writeInt(-889275714);
		dataOutputStream.writeInt(this.version);
		final Vector constantPool = this.constantPool;
		final int size = constantPool.size();
		// The count includes slot 0, matching how the pool was read.
		dataOutputStream.writeShort(size);
		// Slot 0 is never written. Padding slots after long and double write no bytes.
		for (int i = 1; i < size; ++i) {
			((ConstantEntry)constantPool.elementAt(i)).write(dataOutputStream);
		}
		dataOutputStream.writeShort(this.accessFlags);
		dataOutputStream.writeShort(this.thisClass);
		dataOutputStream.writeShort(this.superClass);
		final int[] interfaces = this.interfaces;
		final int length = interfaces.length;
		dataOutputStream.writeShort(length);
		for (int j = 0; j < length; ++j) {
			dataOutputStream.writeShort(interfaces[j]);
		}
		final MethodInfo[] methods = this.methods;
		final int length2 = methods.length;
		dataOutputStream.writeShort(length2);
		for (int k = 0; k < length2; ++k) {
			final MethodInfo methodInfo = methods[k];
			final DataOutputStream dataOutputStream2 = dataOutputStream;
			final MethodInfo methodInfo2 = methodInfo;
			dataOutputStream2.writeShort(methodInfo2.accessFlags);
			dataOutputStream2.writeShort(methodInfo2.nameIndex);
			dataOutputStream2.writeShort(methodInfo2.descriptorIndex);
			final int length3 = methodInfo2.attributes.length;
			dataOutputStream2.writeShort(length3);
			for (int l = 0; l < length3; ++l) {
				methodInfo2.attributes[l].write(dataOutputStream2);
			}
		}
		final FieldInfo[] fields = this.fields;
		final int length4 = fields.length;
		dataOutputStream.writeShort(length4);
		for (int n = 0; n < length4; ++n) {
			final FieldInfo fieldInfo = fields[n];
			final DataOutputStream dataOutputStream3 = dataOutputStream;
			final FieldInfo fieldInfo2 = fieldInfo;
			dataOutputStream3.writeShort(fieldInfo2.accessFlags);
			dataOutputStream3.writeShort(fieldInfo2.nameIndex);
			dataOutputStream3.writeShort(fieldInfo2.descriptorIndex);
			final int length5 = fieldInfo2.attributes.length;
			dataOutputStream3.writeShort(length5);
			for (int n2 = 0; n2 < length5; ++n2) {
				fieldInfo2.attributes[n2].write(dataOutputStream3);
			}
		}
		final AttributeInfo[] attributes = this.attributes;
		final int length6 = attributes.length;
		dataOutputStream.writeShort(length6);
		for (int n3 = 0; n3 < length6; ++n3) {
			attributes[n3].write(dataOutputStream);
		}
	}

	/**
	 * Attribute bodies are kept as raw bytes with their name index and are not interpreted.
	 */
	private static AttributeInfo[] readAttributes(final DataInputStream dataInputStream) throws IOException {
		final AttributeInfo[] array;
		final int length = (array = new AttributeInfo[dataInputStream.readUnsignedShort()]).length;
		for (int i = 0; i < length; ++i) {
			final int unsignedShort = dataInputStream.readUnsignedShort();
			final int attributeLength = dataInputStream.readInt();
			// On the byte-array stream used here, available() is the number of unread bytes. A
			// negative or oversized length is rejected before the buffer is allocated.
			if (attributeLength < 0 || attributeLength > dataInputStream.available()) {
				throw new IOException("Attribute length exceeds class data");
			}
			final byte[] array2 = new byte[attributeLength];
			dataInputStream.readFully(array2);
			array[i] = new AttributeInfo(unsignedShort, array2.length, array2);
		}
		return array;
	}
}
