/*
 * Reads a class file from a byte array into memory and writes it back out with write(). The
 * constant pool is kept as a Vector whose indexes match the file's own pool indexes. While
 * reading, two kinds of method name pass through remapEntry, which may append UTF-8 entries to the
 * pool: names in method references whose class is javay/microedition/lcdui/encode, and every
 * declared method's name. The pool must be stored in the field before that pass, because
 * remapEntry works through the field. Attributes are kept as raw bytes, and write() emits every
 * part in the order it was read.
 */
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
 * Parses a class file into a constant pool and member tables, renaming certain method names on
 * the way, and writes the result back with write().
 */
public final class ClassFile
{
	/**
	 * The minor and major versions are read together as one big-endian int, with the minor version
	 * in the high 16 bits, and written back unchanged.
	 */
	private int version;
	private int accessFlags;
	/**
	 * Slot 0 holds PaddingEntry.INSTANCE so that Vector indexes equal pool indexes; each long or
	 * double entry is also followed by a padding slot.
	 */
	private Vector constantPool;
	private int thisClass;
	private int superClass;
	private int[] interfaces;
	private FieldInfo[] fields;
	private MethodInfo[] methods;
	private AttributeInfo[] attributes;
	/**
	 * Maps each substitute name to the pool index of the UTF-8 entry appended for it, so a
	 * substitute is appended at most once per instance.
	 */
	private Hashtable remappedNames;
	
	{
		// This must exist before the constructor body runs, since readClass calls remapEntry from
		// inside the constructor.
		this.remappedNames = new Hashtable();
	}

	/**
	 * Throws IllegalArgumentException when the bytes are not a whole, well-formed class file.
	 */
	public ClassFile(final byte[] array) {
		// Bytes left over after the class attributes are not checked.
		this.readClass(new DataInputStream(new ByteArrayInputStream(array)));
	}

	// Replaces selected method names with their substitutes, appending a new UTF-8 entry to the pool when needed.
	private int remapEntry(int nameIndex) {
		// The index must name a Utf8Entry; any other entry throws ClassCastException, which
		// readClass turns into IllegalArgumentException.
		final String value = ((Utf8Entry)this.constantPool.elementAt(nameIndex)).value;
		String newName = null;
		if (value.equals("keyPressed")) {
			newName = "keyPressed";
		} else if (value.equals("paint")) {
			newName = "pai_m";
		} else if (value.equals("setFullScreenMode")) {
			newName = "setFullScreenMode";
		}
		if (newName == null) {
			return nameIndex;
		}
		if (this.remappedNames.containsKey(newName)) {
			return (Integer)this.remappedNames.get(newName);
		}
		// The new entry goes at the current end, so its index is the old size: with 40 slots, the
		// first substitute gets index 40. The original entry stays in place, so any other user of
		// that name keeps it.
		final int size = this.constantPool.size();
		this.constantPool.addElement(new Utf8Entry(newName));
		this.remappedNames.put(newName, new Integer(size));
		return size;
	}

	/**
	 * Fields are filled in reading order. A bad magic word, an unknown constant tag or any other
	 * read error stops reading and throws IllegalArgumentException.
	 */
	private void readClass(final DataInputStream dataInputStream) {
		try {
			// A wrong magic word is printed to System.err and then surfaces as
			// IllegalArgumentException.
			if (dataInputStream.readInt() != 0xCAFEBABE) {
				System.err.println("Illegal sentence of class");
				throw new IOException("Illegal sentence of class");
			}
			this.version = dataInputStream.readInt();
			// The count includes the unused slot 0, so a count of 5 means entries 1 to 4 follow.
			final int count = dataInputStream.readUnsignedShort();
			// The extra capacity gives room for entries that remapEntry appends later.
			final Vector constantPool = new Vector(count + 20);
			constantPool.addElement(PaddingEntry.INSTANCE);
			for (int i = 1; i < count; ++i) {
				// read() returns -1 at end of data, which falls into default like any tag other
				// than 1 and 3 to 12.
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
				case 5: {
					// A long takes two slots, so i skips the second one: with count 5 and a long
					// at index 2, slots 2 and 3 are filled and the next tag read is for index 4.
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
			// The bound is taken before renaming, so UTF-8 entries appended during this pass are
			// not scanned.
			final int size = constantPool.size();
			// This is stored before the pass because remapEntry reads and appends through the
			// field.
			this.constantPool = constantPool;
			for (int j = 1; j < size; ++j) {
				final Object object;
				if ((object = constantPool.elementAt(j)) instanceof MethodRefEntry) {
					final MethodRefEntry methodRefEntry = (MethodRefEntry)object;
					final String value;
					// The NameAndTypeEntry is edited in place, so every reference that shares it
					// sees the new name.
					if ((value = ((Utf8Entry)constantPool.elementAt(((ClassEntry)constantPool.elementAt(methodRefEntry.classIndex)).nameIndex)).value).equals("javay/microedition/lcdui/encode")) {
						final NameAndTypeEntry nameAndTypeEntry = (NameAndTypeEntry)constantPool.elementAt(methodRefEntry.nameAndTypeIndex);
						nameAndTypeEntry.nameIndex = this.remapEntry(nameAndTypeEntry.nameIndex);
					}
				}
			}
			final int interfaceCount = dataInputStream.readUnsignedShort();
			final int[] interfaces = new int[interfaceCount];
			for (int k = 0; k < interfaceCount; ++k) {
				interfaces[k] = dataInputStream.readUnsignedShort();
			}
			this.interfaces = interfaces;
			// Fields are read before methods, and write() emits them in the same order. The two
			// must be changed together.
			final int fieldCount = dataInputStream.readUnsignedShort();
			final FieldInfo[] fields = new FieldInfo[fieldCount];
			for (int l = 0; l < fieldCount; ++l) {
				final int accessFlags = dataInputStream.readUnsignedShort();
				final int nameIndex = dataInputStream.readUnsignedShort();
				final int descriptorIndex = dataInputStream.readUnsignedShort();
				fields[l] = new FieldInfo(accessFlags, nameIndex, descriptorIndex);
				fields[l].attributes = readAttributes(dataInputStream);
			}
			this.fields = fields;
			final int methodCount = dataInputStream.readUnsignedShort();
			final MethodInfo[] methods = new MethodInfo[methodCount];
			for (int i2 = 0; i2 < methodCount; ++i2) {
				final int accessFlags2 = dataInputStream.readUnsignedShort();
				// Declared method names go through the same renaming as the method references.
				final int nameIndex2 = this.remapEntry(dataInputStream.readUnsignedShort());
				final int descriptorIndex2 = dataInputStream.readUnsignedShort();
				methods[i2] = new MethodInfo(accessFlags2, nameIndex2, descriptorIndex2);
				methods[i2].attributes = readAttributes(dataInputStream);
			}
			this.methods = methods;
			// These are the class-level attributes, read last, after the methods.
			this.attributes = readAttributes(dataInputStream);
			dataInputStream.close();
		}
		catch (Exception t) {
			// Catching Exception means that ClassCastException and index errors from a malformed
			// pool also become IllegalArgumentException.
			throw new IllegalArgumentException(t);
		}
	}

	/**
	 * Writes every part in read order; stream failures arrive as IOException, or as
	 * UncheckedIOException when they come from a constant entry.
	 */
	public final void write(final DataOutputStream dataOutputStream) throws IOException {
		dataOutputStream.writeInt(0xCAFEBABE);
		dataOutputStream.writeInt(this.version);
		final Vector constantPool = this.constantPool;
		final int size = constantPool.size();
		// The Vector size already counts slot 0 and any appended entries, which is exactly the
		// pool count the format expects.
		dataOutputStream.writeShort(size);
		// Starts at 1 to skip slot 0; padding slots after long and double entries write no bytes.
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
		final FieldInfo[] fields = this.fields;
		final int fieldCount = fields.length;
		dataOutputStream.writeShort(fieldCount);
		for (int k = 0; k < fieldCount; ++k) {
			final FieldInfo fieldInfo = fields[k];
			dataOutputStream.writeShort(fieldInfo.accessFlags);
			dataOutputStream.writeShort(fieldInfo.nameIndex);
			dataOutputStream.writeShort(fieldInfo.descriptorIndex);
			// Attribute counts are taken from the array lengths rather than stored separately.
			final int attributeCount = fieldInfo.attributes.length;
			dataOutputStream.writeShort(attributeCount);
			for (int l = 0; l < attributeCount; ++l) {
				fieldInfo.attributes[l].write(dataOutputStream);
			}
		}
		final MethodInfo[] methods = this.methods;
		final int methodCount = methods.length;
		dataOutputStream.writeShort(methodCount);
		for (int n = 0; n < methodCount; ++n) {
			final MethodInfo methodInfo = methods[n];
			dataOutputStream.writeShort(methodInfo.accessFlags);
			dataOutputStream.writeShort(methodInfo.nameIndex);
			dataOutputStream.writeShort(methodInfo.descriptorIndex);
			final int attributeCount = methodInfo.attributes.length;
			dataOutputStream.writeShort(attributeCount);
			for (int n2 = 0; n2 < attributeCount; ++n2) {
				methodInfo.attributes[n2].write(dataOutputStream);
			}
		}
		final AttributeInfo[] attributes = this.attributes;
		final int attributeCount = attributes.length;
		dataOutputStream.writeShort(attributeCount);
		for (int n3 = 0; n3 < attributeCount; ++n3) {
			attributes[n3].write(dataOutputStream);
		}
	}

	/**
	 * Each attribute is a u2 name index and a u4 length, followed by that many bytes kept
	 * unparsed.
	 */
	private static AttributeInfo[] readAttributes(final DataInputStream dataInputStream) throws IOException {
		final AttributeInfo[] array;
		final int length = (array = new AttributeInfo[dataInputStream.readUnsignedShort()]).length;
		for (int i = 0; i < length; ++i) {
			final int unsignedShort = dataInputStream.readUnsignedShort();
			final int attributeLength = dataInputStream.readInt();
			// On this byte-array stream, available() gives the bytes left, so a negative or
			// oversized length is rejected before allocation; a stored 0xFFFFFFFF reads as -1.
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
