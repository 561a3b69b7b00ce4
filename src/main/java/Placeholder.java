/*
 * Writes nothing; the shared instance fills pool slot 0 and each long or double entry's second
 * slot, and clears sets it to null.
 */
import java.io.DataOutputStream;

import app.deflate.Static;

public final class Placeholder extends Constant
{
  public final void write(DataOutputStream dataOut)
  {
  }

  /**
   * The singleton placeholder
   */
  public static Placeholder placeholder;
  
  static
  {
    Static.regClass(5);
    cinitclone();
  }
  
  public static void cinitclone()
  {
    placeholder = new Placeholder();
  }
  
  public static void clears()
  {
    placeholder = null;
  }
}
