/*
 * Collects the ids of classes whose static blocks have run and re-creates or clears their static
 * state by id. Each registering class calls regClass from its static block, as ZlibInflater does
 * with 3 and PaddingEntry with 5. The shared Vector of ids is handed to the Stack superclass.
 */
package app.deflate;

import java.util.Vector;

import app.classfile.PaddingEntry;
import app.classfile.ZlibInflater;
import lib.Stack;

public final class Static extends Stack
{
	/**
	 * Shared by every instance; ids are appended in the order the classes are initialized.
	 */
	private static Vector staticvector = new Vector();
	
	public Static(){
		super(staticvector);
	}
	
	public static void regClass(int id){
		staticvector.addElement(new Integer(id));
	}

	public final void cinitclones(int id)
  {
    // Each id from 0 to 7 maps to one class's cinitclone; any other id does nothing.
    switch (id)
    {
    case 0:
      DeflateTables.cinitclone();
      return;
    case 1:
      HuffmanEncoder.cinitclone();
      return;
    case 2:
      InflateTables.cinitclone();
      return;
    case 3:
      ZlibInflater.cinitclone();
      return;
    case 4:
      HuffmanTree.cinitclone();
      return;
    case 5:
      PaddingEntry.cinitclone();
      return;
    case 6:
      CodeTables.cinitclone();
      return;
    case 7:
      BitTables.cinitclone();
      break;
    default:
      break;
    }
  }
	
	public final void clears(int id){
		// Uses the same id table as cinitclones; for PaddingEntry it nulls INSTANCE.
		switch(id){
		case 0:
			DeflateTables.clears();
			return;
		case 1:
			HuffmanEncoder.clears();
			return;
		case 2:
			InflateTables.clears();
			return;
		case 3:
			ZlibInflater.clears();
			return;
		case 4:
			HuffmanTree.clears();
			return;
		case 5:
			PaddingEntry.clears();
			return;
		case 6:
			CodeTables.clears();
			return;
		case 7:
			BitTables.clears();
			break;
		default:
			break;
		}
	}

}
