import java.io.DataOutputStream;

/**
 * This describes a single constant in a class file
 */
public abstract class Constant
{
  /**
   * Writes this constant to the stream
   */
  public abstract void write(DataOutputStream dataOut);
}
