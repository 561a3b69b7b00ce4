import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

public final class IntConstant extends Constant
{
  private int value;

  /**
   * Writes tag 4 followed by the four-byte value; write errors are rethrown as
   * UncheckedIOException.
   */
  IntConstant(int v) { value = v; }

  public final void write(DataOutputStream dataOUT)
  {
    try 
      {
        dataOUT.write(4);
        dataOUT.writeInt(value);
      }
    catch(IOException ex)
      {
        throw new UncheckedIOException(ex);
      }
  }
  
}
