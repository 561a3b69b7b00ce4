/*
 * Writes a double constant as tag 6 and its eight stored bytes, high byte first, rethrowing stream
 * errors as UncheckedIOException.
 */
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

public final class DoubleConstant extends Constant
{
  private long value;

  DoubleConstant(long value)
  {
    this.value = value;
  }

  public final void write(DataOutputStream dataOUT)
  {
    try 
      {
        dataOUT.write(6);
        dataOUT.writeLong(this.value);
      }
    catch(IOException ex)
      {
        throw new UncheckedIOException(ex);
      }
  }
}
