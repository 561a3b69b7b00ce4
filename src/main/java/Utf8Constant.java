import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Writes tag 1 and the text as writeUTF does; ClassFile reads the value to remap names.
 */
public final class Utf8Constant extends Constant
{
  String value;

  Utf8Constant(String value)
  {
    this.value = value;
  }

  public final void write(DataOutputStream dataOUT)
  {
    try 
      {
        dataOUT.write(1);
        // writeUTF adds a two-byte length; text over 65535 encoded bytes throws
        // UTFDataFormatException, rethrown below unchecked.
        dataOUT.writeUTF(this.value);
      }
    catch(IOException ex)
      {
        throw new UncheckedIOException(ex);
      }
  }
}
