import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Writes tag 7 and the index of the Utf8 entry that names the class.
 */
public final class ClassConstant extends Constant
{
  int nameIndex;

  ClassConstant(int nameIndex)
  {
    this.nameIndex = nameIndex;
  }

  /**
   * Writes three bytes; writeShort keeps only the low 16 bits of nameIndex, so it must fit a u2.
   */
  public final void write(DataOutputStream dataOUT)
  {
    try 
      {
        dataOUT.write(7);
        dataOUT.writeShort(this.nameIndex);
      }
    catch(IOException ex)
      {
        throw new UncheckedIOException(ex);
      }
  }
}
