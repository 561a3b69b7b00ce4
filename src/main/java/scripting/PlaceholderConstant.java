/*
 * Fills pool slot 0 and the second slot of each long or double entry; write emits nothing.
 * INSTANCE is built during static initialization and set to null by clears.
 */
package scripting;

import java.io.DataOutputStream;

import app.deflate.Static;

public final class PlaceholderConstant extends Constant {

	/** 唯一实例 */
	public static PlaceholderConstant INSTANCE;

	/** 静态初始化 */
	static {
		Static.regClass(5);
		cinitclone();
	}

	/**
	 * 将信息写至给定数据流
	 * @param s 给定数据流
	 */
	public final void write(DataOutputStream s) {
	}

	public static void cinitclone() {
		PlaceholderConstant.INSTANCE = new PlaceholderConstant();
	}

	public static void clears() {
		PlaceholderConstant.INSTANCE = null;
	}
}
