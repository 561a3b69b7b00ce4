package app.bytes;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

public final class InterfaceMethodRef extends ConstantEntry
{
  private int classIndex,nameAndTypeIndex;

  InterfaceMethodRef(int classIndex, int nameAndTypeIndex)
  { this.classIndex = classIndex; this.nameAndTypeIndex = nameAndTypeIndex; }

  /**
   * Writes tag 11, then the class index and the name-and-type index, two bytes each; IOExceptions
   * are rethrown as UncheckedIOException.
   */
  public final void write(DataOutputStream dataOUT)
  {
    try 
      {
        dataOUT.write(11);
        dataOUT.writeShort(this.classIndex);
        dataOUT.writeShort(this.nameAndTypeIndex);
      }
    catch(IOException ex)
      {
        throw new UncheckedIOException(ex);
      }
  }
  
}
