/*
 * Base type of constant-pool entries; each subclass writes its own tag and fields.
 */
package app.bytes;

import java.io.DataOutputStream;

public abstract class ConstantEntry {
	
	/**
	 * 写入到指定文件
	 * @param dos
	 */
	public abstract void write(DataOutputStream dos);
}
