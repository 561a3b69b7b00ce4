/*
 * Parses a class-file byte image into a constant-pool vector and field, method and attribute
 * tables, then writes it back in the same layout. The constructor runs parse, which reads the
 * pool, repoints the names of selected method references and of every declared method through
 * remapName, and reads members and attributes. remapName shares two pieces of state with parse: it
 * reads and appends to the constants vector and caches new indexes in remappedNames. Because of
 * that, the pool can grow during parsing, and write emits the grown pool with its new size as the
 * count.
 */
package scripting;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import app.bytes.AttributeInfo;

public final class ClassFile {

	/**
	 * 常量池<br />
	 * 数组长度为constant_pool_count（数组下标范围为[1, constant_pool_count - 1]）<br />
	 * Constant类型长度不一，元素类型包括utf8、int、float、long、double、classref、string、fieldref、methodref、interfacemethodref、nameandtype、placeholder<br />
	 */
	private Vector constants;

	/** 本类类名索引 */
	private int thisClass;
	/** 父类类名索引 */
	private int superClass;
	/** 父接口索引数组：interface_count、interfaces[interface_count] */
	private int[] interfaces;
	/** FieldInfo数组：field_count、fields[field_count] */
	private FieldInfo[] fields;
	/** MethodInfo数组：method_count、methods[method_count] */
	private MethodInfo[] methods;
	/** Attribute数组：attributes_count、attributes[attributes_count] */
	private AttributeInfo[] attributes;

	/** 版本 */
	private int version;

	/** 访问标志：如public、final、super、interface、abstract、synthetic、enum、annotation */
	private int accessFlags;

	/** 方法名重映射表：重映射后的方法名 - 常量池索引 */
	private Hashtable remappedNames = new Hashtable();

	/**
	 * 构造器
	 * @param bytes 字节串
	 */
	public ClassFile(byte[] bytes) {
		// Any failure while parsing, including a bad pool index or a wrong entry type, reaches the
		// caller as an IllegalArgumentException from here.
		parse(new DataInputStream(new ByteArrayInputStream(bytes)));
	}

	/**
	 * 方法名重映射
	 * 并不是所有方法名都要重映射
	 * @param nameIndex_1w 方法名在常量池中的索引
	 * @return 该方法在新常量池中的索引
	 */
	private int remapName(int nameIndex_1w) { // 得到方法名
		// The index must name a Utf8 entry; otherwise the cast fails and parse wraps the failure.
		String name_0r = ((Utf8Constant) this.constants.elementAt(nameIndex_1w)).value;
		String nameForRemapping_0r = null;
		if (name_0r.equals("keyPressed")) { // UI
			nameForRemapping_0r = "keyPressed";
		} else if (name_0r.equals("paint")) { // UI
			nameForRemapping_0r = "pai_m";
		} else if (name_0r.equals("setFullScreenMode")) {
			nameForRemapping_0r = "setFullScreenMode";
		}
		// Names without a mapping keep their original pool index and add nothing to the pool.
		if (nameForRemapping_0r == null) { // 没有重映射方法名
			return nameIndex_1w; // 返回原索引
		}
		// 有重映射方法名
		if (this.remappedNames.containsKey(nameForRemapping_0r)) { // 存在
			return ((Integer) this.remappedNames.get(nameForRemapping_0r)).intValue(); // 返回常量池中的索引
		}
		// 不存在
		int index_0r = this.constants.size(); // 获得常量池的末尾位置
		this.constants.addElement(new Utf8Constant(nameForRemapping_0r)); // 加到常量池中
		this.remappedNames.put(nameForRemapping_0r, new Integer(index_0r)); // 新方法名 - 新索引
		return index_0r;
	}

	/**
	 * 对数据流s解析
	 * @param s 数据流
	 */
	private void parse(DataInputStream s) {
		try {
			// The magic word must match exactly; on mismatch parsing stops and the constructor
			// throws.
			if (s.readInt() != -889275714) { // 不是class文件
				System.err.println("Illegal sentence of class");
				throw new IOException("Illegal sentence of class");
			}

			// 版本
			this.version = s.readInt();

			// 常量池
			int constant_pool_count_2w = s.readUnsignedShort(); // 长度

			Vector constants_0r;
			(constants_0r = new Vector(constant_pool_count_2w + 20)).addElement(PlaceholderConstant.INSTANCE); // 加空元素
			int i_0r = 1; // 将下标从1开始作为遍历起始点
			// The count read above is one more than the highest index used, so the loop fills
			// slots 1 to count-1.
			for (i_0r = 1; i_0r < constant_pool_count_2w; i_0r++) { // 枚举所有类型的元素并生成对应元素添加至数组
				// An unknown tag stops parsing, since its payload length is not known.
				switch (s.read()) {
					case 1: { // CONSTANT_Utf8
						// 加入utf8常量
						constants_0r.addElement(new Utf8Constant(s.readUTF())); // 读utf8常量中的字符串

						break;
					}
					case 3:
						// 加入整数常量
						constants_0r.addElement(new IntConstant(s.readInt())); // 读字节构成int

						break;
					case 4:
						// 加入浮点数常量
						constants_0r.addElement(new FloatConstant(s.readInt())); // 读字节构成int

						break;
					case 5: { // CONSTANT_Long
						// 加入长整数常量
						constants_0r.addElement(new LongConstant(s.readLong())); // 读字节构成long

						// 由于JVMS规定一个long/double常量占据两个常量池的位置（下标+2）
						constants_0r.addElement(PlaceholderConstant.INSTANCE); // 加空元素

						// 由于一个long占据两个常量池位置，而且目前只占据了第一个，因此i需要再加一次
						i_0r++;

						break;
					}
					case 6:
						// 加入双精度浮点数
						constants_0r.addElement(new DoubleConstant(s.readLong()));

						// 由于JVMS规定一个long/double常量占据两个常量池的位置（下标+2）
						constants_0r.addElement(PlaceholderConstant.INSTANCE); // 加空元素

						// 由于一个double占据两个常量池位置，而且目前只占据了第一个，因此i需要再加一次
						i_0r++;

						break;
					case 7:
						// 加入对一个常量池的类或接口类名的符号引用(2)
						constants_0r.addElement(new ClassConstant(s.readUnsignedShort()));

						break;
					case 8:
						// 加入单个字符串（引用）常量
						constants_0r.addElement(new StringConstant(s.readUnsignedShort()));

						break;
					case 9:
						constants_0r.addElement(new FieldRefConstant(s.readUnsignedShort(), s.readUnsignedShort()));

						break;
					case 10:
						constants_0r.addElement(new MethodRefConstant(s.readUnsignedShort(), s.readUnsignedShort()));

						break;
					case 11:
						constants_0r.addElement(new InterfaceMethodRefConstant(s.readUnsignedShort(), s.readUnsignedShort()));

						break;
					case 12: { // CONSTANT_NameAndType
						int nameIndex = s.readUnsignedShort();
						int descriptorIndex = s.readUnsignedShort();
						constants_0r.addElement(new NameAndTypeConstant(nameIndex, descriptorIndex));
						break;
					}
					default:
						throw new IOException("Illegal constant tag");
				}
			}

			// 访问标志
			this.accessFlags = s.readUnsignedShort();

			this.thisClass = s.readUnsignedShort(); // 本类类名索引(2)
			this.superClass = s.readUnsignedShort(); // 父类类名索引

			// Taken before remapping, so names appended by remapName below lie beyond this bound
			// and are not rescanned.
			int constantPoolCount = constants_0r.size();

			// This must be set before the loop, because remapName reads and appends to
			// this.constants.
			this.constants = constants_0r;

			i_0r = 1;
			for (i_0r = 1; i_0r < constantPoolCount; i_0r++) {
				Object entry = constants_0r.elementAt(i_0r);
				if (entry instanceof MethodRefConstant) {
					MethodRefConstant methodRef = (MethodRefConstant) entry; // 类型装换
					// These casts assume a well-formed pool; a bad index or type makes the
					// constructor throw.
					ClassConstant classConstant = (ClassConstant) constants_0r.elementAt(methodRef.classIndex);
					String className = ((Utf8Constant) constants_0r.elementAt(classConstant.nameIndex)).value;
					// Only method references whose class name equals this literal have their names
					// rewritten.
					if (className.equals("javay/microedition/lcdui/encode")) {
						NameAndTypeConstant nameAndType = (NameAndTypeConstant) constants_0r.elementAt(methodRef.nameAndTypeIndex);
						// Several references can share one NameAndType, so a repeat call must be
						// harmless: "keyPressed" is found in the cache and gets the same index,
						// and "pai_m" has no mapping and is returned unchanged.
						nameAndType.nameIndex = remapName(nameAndType.nameIndex); // 方法名重映射
					}
				}
			}

			// 父接口索引
			int interfaces_count_2w = s.readUnsignedShort(); // 接口数量

			this.interfaces = new int[interfaces_count_2w];

			int pos_0r = 0; // 数组元素存储的位置。例：pos为2时，表示将下一个接口索引值存储为interfaces[2]

			// 填充数组
			while (pos_0r < interfaces_count_2w) {
				this.interfaces[pos_0r] = s.readUnsignedShort(); // 读字节并转换成接口类名常量索引值

				pos_0r++;
			}

			// 类成员
			int field_count_2w = s.readUnsignedShort(); // 类成员数量

			this.fields = new FieldInfo[field_count_2w]; // 数组new[类成员数量]

			pos_0r = 0;
			while (pos_0r < field_count_2w) {
				// 读成员信息字节
				int access_flags_0r = s.readUnsignedShort(); // 访问权限
				int name_index_0r = s.readUnsignedShort(); // 名字index
				int descriptor_index_0r = s.readUnsignedShort(); // 描述符index

				this.fields[pos_0r] = new FieldInfo(access_flags_0r, name_index_0r, descriptor_index_0r); // FieldInfo存入数组

				this.fields[pos_0r].attributes = readAttributes(s); // 填充attribute

				pos_0r++;
			}

			// 成员方法
			int method_count_2w = s.readUnsignedShort(); // 方法数量

			// 读方法属性
			this.methods = new MethodInfo[method_count_2w]; // 数组new[方法数量]

			pos_0r = 0;
			while (pos_0r < method_count_2w) {
				// 读成员信息字节
				int access_flags_0r = s.readUnsignedShort(); // 访问权限
				// Every declared method name goes through remapName, so a declared paint method
				// and the rewritten call sites point at the same new entry; field names are read
				// without remapping.
				int name_index_0r = remapName(s.readUnsignedShort()); // 名字index
				int descriptor_index_0r = s.readUnsignedShort();

				this.methods[pos_0r] = new MethodInfo(access_flags_0r, name_index_0r, descriptor_index_0r); // MethodInfo存入数组

				this.methods[pos_0r].attributes = readAttributes(s); // 填充attribute

				pos_0r++;
			}

			// Class-level attributes come last, after the methods.
			this.attributes = readAttributes(s);

			// 结束解析
			s.close();
		} catch (Exception ex) {
			// Checked and unchecked failures alike are rethrown unchecked, so the constructor
			// declares no exception.
			throw new IllegalArgumentException(ex);
		}
	}

	/**
	 * 将类的相关内容写至流
	 * @param s 写入流
	 */
	public final void write(DataOutputStream s) throws IOException {
		// The same magic word that parse requires is written first.
		s.writeInt(-889275714);

		// 版本
		s.writeInt(this.version);

		// 常量池长度（占两个字节）
		int cpc_2w = this.constants.size(); // 常量数量
		// The count is the vector size, which includes slot 0 and any appended names; for example,
		// a pool read with count 40 plus one remapped name writes 41.
		s.writeShort(cpc_2w); // 写入搜集的常量数量

		// 常量池（自下标为1到上限）
		int pos_0r = 1;
		// Slot 0 is skipped, and placeholder slots write nothing, so each written entry keeps its
		// index.
		while (pos_0r < cpc_2w) {
			((Constant) this.constants.elementAt(pos_0r)).write(s);

			pos_0r++;
		}

		// 本类相关
		s.writeShort(this.accessFlags); // 访问权限

		s.writeShort(this.thisClass); // 本类
		s.writeShort(this.superClass); // 父类

		// 父接口
		int interfaces_count_2w = this.interfaces.length; // 父接口数量

		s.writeShort(interfaces_count_2w);

		pos_0r = 0;
		while (pos_0r < interfaces_count_2w) {
			s.writeShort(this.interfaces[pos_0r]); // 单个父接口(2)

			pos_0r++;
		}

		// 成员区
		int fields_count_2w = this.fields.length; // 成员数量

		s.writeShort(fields_count_2w); // 成员数量

		pos_0r = 0;
		while (pos_0r < fields_count_2w) {
			// 记录第pos个
			FieldInfo field_1r = this.fields[pos_0r];
			s.writeShort(field_1r.flags);
			s.writeShort(field_1r.nameIndex);
			s.writeShort(field_1r.descriptorIndex);
			// The attribute count is written here, and each attribute then writes its own bytes.
			int fieldAttributesCount = field_1r.attributes.length;
			s.writeShort(fieldAttributesCount);
			for (int i = 0; i < fieldAttributesCount; i++) {
				field_1r.attributes[i].write(s);
			}

			pos_0r++;
		}

		// 成员方法区
		int methods_count_2w = this.methods.length; // 方法数量

		s.writeShort(methods_count_2w);

		pos_0r = 0;
		while (pos_0r < methods_count_2w) {
			// 记录第pos个
			MethodInfo method_1r = this.methods[pos_0r];
			s.writeShort(method_1r.flags);
			s.writeShort(method_1r.nameIndex);
			s.writeShort(method_1r.descriptorIndex);
			int methodAttributesCount = method_1r.attributes.length;
			s.writeShort(methodAttributesCount);
			for (int i = 0; i < methodAttributesCount; i++) {
				method_1r.attributes[i].write(s);
			}

			pos_0r++;
		}

		// 属性区
		int attributesCount = this.attributes.length;

		// The class attributes are written in the order that parse read them.
		s.writeShort(attributesCount);

		for (int i = 0; i < attributesCount; i++) {
			this.attributes[i].write(s);
		}
	}

	/**
	 * 读属性
	 * @param s 来源字节流
	 * @return 解析出来的attribute列表
	 */
	private static AttributeInfo[] readAttributes(DataInputStream s) throws IOException {
		int attribute_2w = s.readUnsignedShort(); // 属性数量
		AttributeInfo[] attributes = new AttributeInfo[attribute_2w];
		int pos_0r = 0;
		while (pos_0r < attribute_2w) {
			int name_index_0r = s.readUnsignedShort(); // 名字index

			int info_size_0r = s.readInt();
			// A negative length, from a set high bit, or a length beyond the bytes left in the
			// buffer is rejected before the array is allocated.
			if (info_size_0r < 0 || info_size_0r > s.available()) {
				throw new IOException("Illegal attribute length");
			}
			byte[] info_0r = new byte[info_size_0r]; // info字节数组new[info_size]

			s.readFully(info_0r); // 读且仅读相应字节数

			attributes[pos_0r] = new AttributeInfo(name_index_0r, info_size_0r, info_0r);

			pos_0r++;
		}

		// A zero count yields an empty array rather than null, so write can take its length.
		return attributes;
	}
}
