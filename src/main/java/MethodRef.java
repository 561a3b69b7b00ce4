import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Writes tag 10, then the class index and the name-and-type index; both are package-visible so
 * that ClassFile can follow them.
 */
public final class MethodRef extends Constant
{
  int classIndex;
  int nameAndTypeIndex;

  MethodRef(int classIndex, int nameAndTypeIndex)
  {
    this.classIndex = classIndex;
    this.nameAndTypeIndex = nameAndTypeIndex;
  }

  public final void write(DataOutputStream dataOUT)
  {
    try 
      {
        // The fields are read back by position, so the order tag, class index, name-and-type index
        // must stay; indices above 65535 lose their high bits.
        dataOUT.write(10);
        dataOUT.writeShort(this.classIndex);
        dataOUT.writeShort(this.nameAndTypeIndex);
      }
    catch(IOException ex)
      {
        throw new UncheckedIOException(ex);
      }
  }
}
