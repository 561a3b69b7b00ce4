import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Writes tag 5 followed by the eight-byte value; ClassFile fills the second slot it takes.
 */
public final class LongEntry extends Constant
{
  private long value;

  LongEntry(long value)
  {
    this.value = value;
  }

  public final void write(DataOutputStream dataOUT)
  {
    try 
      {
        dataOUT.write(5);
        // writeLong sends the value high byte first; the second pool slot gets no bytes from this
        // entry.
        dataOUT.writeLong(this.value);
      }
    catch(IOException ex)
      {
        throw new UncheckedIOException(ex);
      }
  }
}
