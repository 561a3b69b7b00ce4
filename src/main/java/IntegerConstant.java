import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Writes tag 3 followed by the four-byte value; write errors are dropped silently.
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
        dataOUT.write(3);
        dataOUT.writeInt(this.value);
      }
    catch(IOException ex)
      {
      }
  }
}
