/*
 * Empty constant that fills pool slots such as index 0 and the slot after a long or double, so
 * that indices line up; write emits nothing.
 */
package app.bytes;

import java.io.DataOutputStream;

import app.deflate.Static;

public final class PlaceholderEntry extends ConstantEntry {
	public static PlaceholderEntry placeholder;

	/**
	 * 占位无什么用，常量进索引的时候会占住位置
	 */
	public PlaceholderEntry() {
	}

	@Override
	public final void write(DataOutputStream dos) {
		// doing nothing
	}

	public static void cinitclone() {
		PlaceholderEntry.placeholder = new PlaceholderEntry();
	}

	/**
	 * After this, placeholder stays null until cinitclone runs again.
	 */
	public static void clears() {
		PlaceholderEntry.placeholder = null;
	}

	static {
		Static.regClass(5);
		cinitclone();
	}
}
