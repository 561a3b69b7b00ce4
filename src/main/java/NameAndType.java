/*
 * Pool entry pairing a name index with a descriptor index, written as tag 12 and two unsigned
 * shorts.
 */
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

public final class NameAndType extends Constant
{
  /**
   * Package-visible so that ClassFile can rewrite it when remapping method names.
   */
  int nameIndex;
  private int descriptorIndex;

  NameAndType(final int nameIndex,final int descriptorIndex)
  {
    this.nameIndex = nameIndex;
    this.descriptorIndex = descriptorIndex;
  }

  public final void write(DataOutputStream dataOUT)
  {
    try 
      {
        dataOUT.write(12);
        dataOUT.writeShort(this.nameIndex);
        dataOUT.writeShort(this.descriptorIndex);
      }
    catch(IOException ex)
      {
        throw new UncheckedIOException(ex);
      }
  }
  
}
