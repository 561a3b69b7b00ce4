package scripting;

import java.io.DataOutputStream;

/**
 * The base for pool entries; each write emits its own tag byte and payload.
 */
public abstract class Constant {

	/**
	 * 抽象方法：将常量信息写至流
	 * @param output 写入目标流
	 */
	public abstract void write(DataOutputStream output);
}
