import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

public final class StringConstant extends Constant
{
  private int stringIndex;
  /**
   * Writes tag 8 and the two-byte index of its Utf8 entry; write errors are rethrown as
   * UncheckedIOException.
   */
  StringConstant(int index) { stringIndex = index; }

  public final void write(DataOutputStream dataOUT)
  {
    try 
      {
        dataOUT.write(8);
        dataOUT.writeShort(stringIndex);
      }
    catch(IOException ex)
      {
        throw new UncheckedIOException(ex);
      }
  }
}
