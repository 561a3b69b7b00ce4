/*
 * Double pool entry kept as the raw 64 bits from readLong, so write emits tag 6 and the same bit
 * pattern.
 */
package app.bytes;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

public final class DoubleConstant extends ConstantEntry
{
  private long value;
  DoubleConstant(long v) { value=v; }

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
