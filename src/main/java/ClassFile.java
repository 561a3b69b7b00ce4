/*
 * Parses a class file from a byte array into a constant pool vector plus header, interface, field,
 * method and attribute tables, and writes the same structure back out through writeClass. While
 * reading, method names go through remapName, which can append Utf8 constants, so parsing must
 * finish before writeClass is called. The constants vector is the shared state: readClass fills
 * it, remapName appends to it, and writeClass emits it in order, relying on each element's
 * position equaling its pool index.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;
import app.bytes.AttributeInfo;
import app.bytes.FieldInfo;
import app.bytes.MethodInfo;

public final class ClassFile
{
  private int accessFlags, thisClass, version, superClass;
  private int[] interfaces;
  private FieldInfo[] fields;
  private MethodInfo[] methods;
  private AttributeInfo attributes[];
  private Vector constants;
  /**
   * Maps a target name to the index of the Utf8 constant appended for it, so each target text is
   * added at most once per ClassFile.
   */
  private Hashtable remappedNames = new Hashtable();
  
  /**
   * Reads a class file
   */
  public ClassFile( byte[] buf )
  {
    // A buffer that is not a whole, well-formed class throws IllegalArgumentException.
    readClass(new DataInputStream(new ByteArrayInputStream(buf)));
  }
  
  /**
   * This remaps important names
   */
  private int remapName( int nameIndex )
  {
    // The cast assumes the index names a Utf8 entry; any other entry type throws
    // ClassCastException, which readClass turns into IllegalArgumentException.
    final Utf8Constant name = (Utf8Constant)constants.elementAt( nameIndex );
    final String text = name.value;

    // paint is redirected to pai_m, the other matched names keep their text
    
    String to = null;
    if (text.equals("keyPressed")) {
	to = "keyPressed";
    } else if (text.equals("paint")) {
	to = "pai_m";
    } else if (text.equals("setFullScreenMode")) {
	to = "setFullScreenMode";
    }
    
    if (to == null) return nameIndex;
    if (remappedNames.containsKey(to)) return ((Integer)remappedNames.get(to)).intValue();
    
    // a matched name gets a fresh constant, shared by every use of the same target
    final int ret = constants.size();
    constants.addElement(new Utf8Constant(to));
    remappedNames.put(to, new Integer(ret));
    return ret;
  }
  
  /**
   * Reads the class from the DataInputStream
   */
  private void readClass (final DataInputStream in)
  {
    try 
      {
        final Vector constants;
        int count;
        
        // On a bad magic number nothing else is read.
        if (in.readInt() != 0xcafebabe) {
          System.err.println("Illegal sentence of class");
          throw new IOException("Illegal sentence of class");
        }
        
        // Reads the minor and major version together as one int; writeClass writes it back
        // unchanged.
        version = in.readInt();
        // The pool count is one more than the number of entries; the 20 spare slots leave room for
        // constants that remapName appends.
        constants = new Vector(
                               (count = in.readUnsignedShort()) + 20);
        // Slot 0 is a Placeholder so that vector indexes match the 1-based pool indexes used
        // inside the class file.
        constants.addElement(Placeholder.placeholder);
        
        for (int i = 1;i < count;i++) {
          // read() returns -1 at end of input, which falls to the default case and fails like an
          // unknown tag; any tag not listed, including 15 and above, fails the same way.
          switch (in.read()) {
          case 1:
            constants.addElement(new Utf8Constant(in.readUTF()));
            break;
          case 3:
            constants.addElement(new IntegerConstant(in.readInt()));
            break;
          case 4:
            // Tag 4 entries are kept as IntConstant, which writes tag 4 and the same four bytes
            // back.
            constants.addElement(new IntConstant(in.readInt()));
            break;
          case 5:
            constants.addElement(new LongEntry(in.readLong()));
            // Long and double entries take two pool slots: the Placeholder fills the second and
            // i++ skips it, so a long at 4 puts the Placeholder at 5 and the next entry lands at
            // 6.
            constants.addElement(Placeholder.placeholder);
            i++;
            break;
          case 6:
	    constants.addElement(new DoubleConstant(in.readLong()));
            constants.addElement(Placeholder.placeholder);
            i++;
            break;
          case 7:
            constants.addElement(new ClassConstant(in.readUnsignedShort()));
            break;
          case 8:
            constants.addElement(new StringConstant(in.readUnsignedShort()));
            break;
          case 9:
            constants.addElement(new FieldRef(in.readUnsignedShort(), in.readUnsignedShort()));
            break;
          case 10:
            constants.addElement(new MethodRef(in.readUnsignedShort(), in.readUnsignedShort()));
            break;
          case 11:
            constants.addElement(new InterfaceMethodRef(in.readUnsignedShort(), in.readUnsignedShort()));
            break;
          case 12:
            constants.addElement(new NameAndType(in.readUnsignedShort(), in.readUnsignedShort()));
            break;
          default:
            throw new IOException("Illegal constant tag");
          }
        }
        
        accessFlags = in.readUnsignedShort();
        thisClass = in.readUnsignedShort();
        superClass = in.readUnsignedShort();
        // The size is taken before remapping, so constants appended by remapName are not scanned.
        final int constantSize = constants.size();
        
        // Must be stored before the loop below, because remapName reads and appends to
        // this.constants.
        this.constants = constants;
        
        // remap the names of methods referenced on javay/microedition/lcdui/encode
        
        for (int i=1; i<constantSize; i++) {
          final Object obj = constants.elementAt(i);
          if (obj instanceof MethodRef) {
            final MethodRef ref = ((MethodRef)obj);
            // A MethodRef whose class index is not a ClassConstant, or whose class name is not a
            // Utf8 entry, throws ClassCastException and fails the whole read.
            final ClassConstant clas = ((ClassConstant)constants.elementAt(ref.classIndex));
            final String className = ((Utf8Constant)constants.elementAt(clas.nameIndex)).value;
            if (className.equals("javay/microedition/lcdui/encode")) {
              final NameAndType type = ((NameAndType)constants.elementAt(ref.nameAndTypeIndex));
              // Only the name changes; the descriptor stays. Remapping an already remapped index
              // leaves it as is, because "pai_m" is not matched and a repeated "keyPressed" hits
              // the cache.
              type.nameIndex = remapName(type.nameIndex);
            }
          }
        }
        
        interfaces = new int[(count = in.readUnsignedShort())];
        for (int i = 0;i < count;i++)
          interfaces[i] = in.readUnsignedShort();
        
        int accessMask, nameIndex, descIndex;
        fields = new FieldInfo[count = in.readUnsignedShort()];
        for (int i = 0;i < count;i++) {
          accessMask = in.readUnsignedShort();
          // Field names are kept as read; only method names go through remapName.
          nameIndex = in.readUnsignedShort();
          descIndex = in.readUnsignedShort();
          fields[i] = new FieldInfo
            (accessMask, nameIndex, descIndex);
          fields[i].attributes = readAttributes(in);
        }
        
        methods = new MethodInfo[count = in.readUnsignedShort()];
        for (int i = 0;i < count;i++) {
          accessMask = in.readUnsignedShort();
          // Method names are remapped whatever class they belong to.
          nameIndex = remapName( in.readUnsignedShort() );
          descIndex = in.readUnsignedShort();
          methods[i] = new MethodInfo(
                                accessMask, nameIndex, descIndex);
          methods[i].attributes = readAttributes(in);
        }
        // Class-level attributes come last; any bytes after them in the buffer are ignored.
        attributes = readAttributes(in);
        in.close();
      }
    catch (Exception re) 
      {
        // Every exception, including EOFException on a truncated buffer and ClassCastException
        // from a malformed pool, surfaces as IllegalArgumentException with the cause attached.
        throw new IllegalArgumentException(re);
      }
  }

  /**
   * This rebuilds the result class file
   */
  public final void writeClass( DataOutputStream dataOut ) throws IOException
  {
    int count = 0;
    final Vector constants = this.constants;
    final FieldInfo[] fields;
    final MethodInfo[] methods;
    
    dataOut.writeInt(0xcafebabe);
    dataOut.writeInt(this.version);
    
    // write the constants
    count = constants.size();
    // Writes size(), which counts slot 0 and matches the class file's pool count; the loop starts
    // at 1 and Placeholders write nothing, so a long or double is written once but counted as two
    // slots.
    dataOut.writeShort(count);
    for (int i=1; i<count; i++) {
      ((Constant)constants.elementAt(i)).write(dataOut);
    }
    
    dataOut.writeShort(this.accessFlags);
    dataOut.writeShort(this.thisClass);
    dataOut.writeShort(this.superClass);
    
    // write the interfaces
    final int[] interfaces = this.interfaces;
    count = interfaces.length;
    dataOut.writeShort(count);
    for (int i=0; i<count; i++) {
      dataOut.writeShort(interfaces[i]);
    }
    
    // write the fields
    int attrcount=0;
    fields = this.fields;
    count = fields.length;
    dataOut.writeShort(count);
    for (int i=0; i<count; i++) {
      FieldInfo field = fields[i];
      // write the field
      dataOut.writeShort(field.accessFlags);
      dataOut.writeShort(field.nameIndex);
      dataOut.writeShort(field.descriptorIndex);
      // write the attributes
      attrcount = field.attributes.length;
      dataOut.writeShort(attrcount);
      for (int k=0; k<attrcount; k++) {
        field.attributes[k].write(dataOut);
      }
    }
    
    // write the methods
    methods = this.methods;
    count = methods.length;
    dataOut.writeShort(count);
    for (int i=0; i<count; i++) {
      final MethodInfo method = methods[i];
      // write the method
      dataOut.writeShort(method.accessFlags);
      // This is the index possibly replaced by remapName, so renamed methods point at the appended
      // Utf8 constants.
      dataOut.writeShort(method.nameIndex);
      dataOut.writeShort(method.descriptorIndex);
      // write the attributes
      attrcount = method.attributes.length;
      dataOut.writeShort(attrcount);
      for (int k=0; k<attrcount; k++) {
        method.attributes[k].write(dataOut);
      }
    }
    
    // write the attributes
    final AttributeInfo[] attributes = this.attributes;
    count = attributes.length;
    dataOut.writeShort(count);
    for (int i=0; i<count; i++) {
      attributes[i].write(dataOut);
    }
  }
  
  
  /**
   * Reads the attributes from the data input stream
   */
  private static AttributeInfo[] readAttributes
    ( DataInputStream src ) throws IOException
  {
    int i = 0;
    // The count is an unsigned 16-bit value; 0 gives an empty array rather than null, so
    // writeClass can always take its length.
    AttributeInfo[] out = new AttributeInfo[src.readUnsignedShort()];
    int nameIndex = 0;
    int length = 0;
    byte[] data;
    for (; i < out.length; i++)
      {
        nameIndex = src.readUnsignedShort();
        length = src.readInt();
        // available() on a stream over a byte array gives the bytes left, so a length past the
        // buffer end is rejected before allocating.
        if (length < 0 || length > src.available())
          throw new IOException("Attribute length out of range: " + length);
        data = new byte[length];
        src.readFully(data);
        // The raw bytes are kept without parsing and written back unchanged by writeClass.
        out[i] = new AttributeInfo(nameIndex, length, data);
      }
    return out;
  }
}
