import java.io.DataOutputStream;
import java.io.IOException;

public final class IntConstant extends Constant
{
  private int value;

  /**
   * Writes tag 4 followed by the four-byte value; write errors are dropped silently.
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
      }
  }
  
}
