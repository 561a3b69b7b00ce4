package app.bytes;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Class file format information.<br>
 * The constructor parses the class file bytes and remaps selected method
 * names.<br>
 * The writeClassFile method writes data to DataOutputStream.
 */
public final class ClassFile {
	/* Data after reading the class file format */
	private int accessFlags;
	/**
	 * Minor and major version are read as one int and written back unchanged.
	 */
	private int version;
	private int thisClass;
	private int superClass;
	private int[] interfaces;
	private FieldInfo[] fields;
	private MethodInfo[] methods;
	private AttributeInfo[] attributes;

	/**
	 * Slot 0 is a placeholder and long/double take two slots, so vector indices equal
	 * constant-pool indices.
	 */
	private Vector constantPool;
	/**
	 * 存储替换方法的新名称
	 */
	private Hashtable remappedNames = new Hashtable();

	public ClassFile(byte[] data) {
		DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));// 通过DataInputStream解析文件字头信息
		readClassFile(dis);

	}

	/**
	 * 新名称替换
	 * @param nameIndex 原名称的常量池索引
	 * @return 替换后名称的常量池索引
	 */
	private int remapNameIndex(int nameIndex) {
		// 通过nameIndex找到原方法名称
		String oldName = ((Utf8Entry) constantPool.elementAt(nameIndex)).value;
		// Unlisted names return the same index. A listed name gets a new Utf8Entry appended, and
		// the original entry is left in place.
		String newName = null;
		// These names map to themselves but still get a fresh entry appended.
		if (oldName.equals("keyPressed")) {
			newName = "keyPressed";
		} else if (oldName.equals("paint")) {
			newName = "pai_m";
		} else if (oldName.equals("setFullScreenMode")) {
			newName = "setFullScreenMode";
		}

		if (newName == null){
			return nameIndex;
		}
		if (remappedNames.containsKey(newName)){
			return ((Integer) remappedNames.get(newName)).intValue();
		}
		// The new index is the current pool size. writeClassFile writes size() as the count, so
		// appended entries are emitted.
		int ret = constantPool.size();
		// Put the new constant back in.
		constantPool.addElement(new Utf8Entry(newName));
		// Remember this replacement for later.
		remappedNames.put(newName, new Integer(ret));
		return ret;
	}

	private void readClassFile(DataInputStream ds) {
		try {
			// Check and read magic number
			if (ds.readInt() != 0xCAFEBABE) {
				System.err.println("Illegal sentence of class");
				throw new IOException("Illegal sentence of class");
			}
			// read class file version
			version = ds.readInt();
			// This is the pool count, one more than the number of used slots, so indices run from
			// 1 to count - 1.
			int count = ds.readUnsignedShort();

			int constant = 1;
			Vector cv = new Vector(count + 20);
			// Put a placeholder at constant[0], to ensure the rest
			// of the array indexes correctly.
			cv.addElement(PlaceholderEntry.placeholder);
			// Read the constant_pool table
			while (constant < count) {
				int t = ds.read();
				switch (t) {
				case 1: // UTF-8字符串
				{
					// readUTF reads a u2 length and modified UTF-8, the same layout as the
					// class-file Utf8 entry.
					cv.addElement(new Utf8Entry(ds.readUTF()));
					break;
				}
				case 3:// int型字面量
				{
					cv.addElement(new IntegerEntry(ds.readInt()));
					break;
				}
				case 4:// float型字面量
				{
					cv.addElement(new FloatEntry(ds.readInt()));
					break;
				}
				case 5:// long型字面量
				{
					cv.addElement(new LongEntry(ds.readLong()));
					// The placeholder fills the second slot and writes no bytes.
					cv.addElement(PlaceholderEntry.placeholder); // Two cv index
																													// for a long
					constant++;
					break;
				}
				case 6:// double型字面量
				{
					cv.addElement(new DoubleConstant(ds.readLong()));
					cv.addElement(PlaceholderEntry.placeholder); // Two cv index
																													// for a double
					constant++;
					break;
				}
				case 7:// 类或者接口
				{
					cv.addElement(new ClassEntry(ds.readUnsignedShort()));
					break;
				}
				case 8:// 字符串类型字面量
				{
					cv.addElement(new StringEntry(ds.readUnsignedShort()));
					break;
				}
				case 9:// 字段
				{
					cv.addElement(new FieldRefEntry(ds.readUnsignedShort(),
							ds.readUnsignedShort()));
					break;
				}
				case 10:// 方法
				{
					cv.addElement(new MethodRefEntry(ds.readUnsignedShort(),
							ds.readUnsignedShort()));
					break;
				}
				case 11:// 接口
				{
					cv.addElement(new InterfaceMethodRef(ds.readUnsignedShort(),
							ds.readUnsignedShort()));
					break;
				}
				case 12:// 方法或字段
				{
					cv.addElement(new NameAndTypeEntry(ds.readUnsignedShort(),
							ds.readUnsignedShort()));
					break;
				}
				default:
					throw new IOException("Illegal constant tag");
				}
				++constant;
			}

			// Read the access flags
			accessFlags = ds.readUnsignedShort();
			// Read the this & super class constants
			this.thisClass = ds.readUnsignedShort();
			this.superClass = ds.readUnsignedShort();

			// Remap any interesting symbols in the tree.
			final int cvsize = cv.size();
			// This is set before the remap loop because remapNameIndex reads and appends to
			// constantPool.
			constantPool = cv;

			// Size is taken first, so entries appended during remapping are not visited.
			for (int i = 1; i < cvsize; i++) {
				Object in = cv.elementAt(i);
				if (in instanceof MethodRefEntry) {
					// remap its class&name
					MethodRefEntry mre1 = (MethodRefEntry) in;

					ClassEntry ce1 = (ClassEntry) cv.elementAt(mre1.classIndex);
					Utf8Entry ue1 = (Utf8Entry) cv.elementAt(ce1.nameIndex);
					// A matching reference's NameAndType entry is changed in place, which affects
					// every reference sharing it.
					if (ue1.value.equals("javay/microedition/lcdui/encode")) {
						NameAndTypeEntry nte = ((NameAndTypeEntry) cv
								.elementAt(mre1.nameAndTypeIndex));
						nte.nameIndex = this.remapNameIndex(nte.nameIndex);
					}
				}
			}

			/** Read interface table **/
			int icount = ds.readUnsignedShort(); // interface count
			interfaces = new int[icount];
			for (int i = 0; i < icount; i++) {
				interfaces[i] = ds.readUnsignedShort();
			}

			/** Read fields table **/
			int fcount = ds.readUnsignedShort(); // field count
			fields = new FieldInfo[fcount];
			for (int i = 0; i < fcount; i++) {
				int accessFlagsOfField = ds.readUnsignedShort();
				int nameIndex = ds.readUnsignedShort();
				int descriptorIndex = ds.readUnsignedShort();
				fields[i] = new FieldInfo(accessFlagsOfField, nameIndex,
						descriptorIndex);
				fields[i].attributes = readAttributes(ds);
			}

			/** Read methods table **/
			int mcount = ds.readUnsignedShort(); // method count
			methods = new MethodInfo[mcount];
			for (int i = 0; i < mcount; i++) {
				int accessFlagsOfMethod = ds.readUnsignedShort();
				int nameIndex = ds.readUnsignedShort();
				// Names of methods declared in this class are remapped as well.
				nameIndex = this.remapNameIndex(nameIndex);
				int descriptorIndex = ds.readUnsignedShort();
				methods[i] = new MethodInfo(accessFlagsOfMethod, nameIndex,
						descriptorIndex);
				methods[i].attributes = readAttributes(ds);
			}
			/** Read attributes table **/
			attributes = readAttributes(ds);

			ds.close();
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}

	public final void writeClassFile(DataOutputStream ds)
			throws IOException {
		// write the sentence
		ds.writeInt(0xCAFEBABE);
		// write the version
		ds.writeInt(version);

		// write the constant pool
		Vector cv = constantPool;
		int cvsize = cv.size();
		ds.writeShort(cvsize);
		// Starts at 1 to skip slot 0. Placeholders after long/double write nothing.
		for (int i = 1; i < cvsize; i++) {
			((ConstantEntry) cv.elementAt(i)).write(ds);
		}

		// write Acesss flags
		ds.writeShort(accessFlags);
		// write this & super class
		ds.writeShort(thisClass);
		ds.writeShort(superClass);

		// write interfaces table
		int ii[] = interfaces;
		int icount = ii.length;
		ds.writeShort(icount);
		for (int i = 0; i < icount; i++) {
			ds.writeShort(ii[i]);
		}
		// write the fields table
		FieldInfo fi[] = fields;
		int fcount = fi.length;
		ds.writeShort(fcount);
		for (int i = 0; i < fcount; i++) {
			FieldInfo finf = fi[i];
			ds.writeShort(finf.accessFlags);
			ds.writeShort(finf.nameIndex);
			ds.writeShort(finf.descriptorIndex);
			AttributeInfo[] ait = finf.attributes;
			int aitcount = ait.length;
			ds.writeShort(aitcount);
			for (int j = 0; j < aitcount; j++) {
				ait[j].write(ds);
			}
		}

		// write the methods table
		MethodInfo mis[] = methods;
		int mcount = mis.length;
		ds.writeShort(mcount);
		for (int i = 0; i < mcount; i++) {
			MethodInfo minf = mis[i];
			ds.writeShort(minf.accessFlags);
			ds.writeShort(minf.nameIndex);
			ds.writeShort(minf.descriptorIndex);
			AttributeInfo[] ait = minf.attributes;
			int aitcount = ait.length;
			ds.writeShort(aitcount);
			for (int j = 0; j < aitcount; j++) {
				ait[j].write(ds);
			}
		}

		// write attributes
		AttributeInfo ai[] = attributes;
		int aicount = ai.length;
		ds.writeShort(aicount);
		for (int i = 0; i < aicount; i++) {
			ai[i].write(ds);
		}

	}

	/**
	 * Provide the routine to read attributes.<br>
	 * Read the attributes following the attribute_count.
	 * 
	 * @param dis
	 *            java.io.DataInputSteam, offset is set.
	 * @return parsed AttributeInfo objects
	 */
	private static AttributeInfo[] readAttributes(DataInputStream dis)
			throws IOException {
		// Bodies stay raw bytes, and pool entries are only appended at the end, so indices inside
		// attributes keep pointing at the same constants.
		int count = dis.readUnsignedShort();
		AttributeInfo[] ai = new AttributeInfo[count];
		for (int k = 0; k < count; k++) {
			int attributeNameIndex = dis.readUnsignedShort();
			int attributeLength = dis.readInt();
			byte[] info = new byte[attributeLength];
			dis.readFully(info);
			ai[k] = new AttributeInfo(attributeNameIndex, attributeLength, info);
		}
		return ai;
	}
}
