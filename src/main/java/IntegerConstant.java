import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Writes tag 3 followed by the four-byte value; write errors are rethrown as UncheckedIOException.
 */
public final class IntegerConstant extends Constant
{
  private int value;

  IntegerConstant(int value)
  {
    this.value = value;
  }

  public final void write(DataOutputStream dataOUT)
  {
    try 
      {
        // write(int) emits only the low byte, so the tag takes one byte and the entry five in all.
        dataOUT.write(3);
        dataOUT.writeInt(this.value);
      }
    catch(IOException ex)
      {
        throw new UncheckedIOException(ex);
      }
  }
}
