import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

public final class FieldRef extends Constant
{
  private int classIndex, nameAndTypeIndex;
  FieldRef (final int classIndex,final int nameAndTypeIndex)
  {
    this.nameAndTypeIndex = nameAndTypeIndex;
    this.classIndex = classIndex;
  }
  
  /**
   * Writes tag 9, then the two indexes in the order the constructor got them; write errors are
   * rethrown as UncheckedIOException.
   */
  public final void write(DataOutputStream dataOUT)
  {
    try 
      {
        dataOUT.write(9);
        dataOUT.writeShort(this.classIndex);
        dataOUT.writeShort(this.nameAndTypeIndex);
      }
    catch(IOException ex) 
      {
        throw new UncheckedIOException(ex);
      }
  }
}
