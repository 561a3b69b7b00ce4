/*
 * An empty pool slot that writes no bytes, used for slot 0 and after each long or double.
 */
package app.classfile;

import java.io.DataOutputStream;

import app.deflate.Static;

public final class PaddingEntry extends ConstantEntry
{
	/**
	 * Null after clears() until cinitclone() runs again.
	 */
	public static PaddingEntry INSTANCE;

	static {
		Static.regClass(5);
		cinitclone();
	}

	public final void write(final DataOutputStream dataOutputStream) {
	}

	public static void cinitclone() {
		PaddingEntry.INSTANCE = new PaddingEntry();
	}
	
	public static void clears(){
		INSTANCE = null;
	}
}
