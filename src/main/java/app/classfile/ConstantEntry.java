/*
 * Base type for constant pool entries, each writing its own bytes.
 */
package app.classfile;

import java.io.DataOutputStream;

public abstract class ConstantEntry
{
	public abstract void write(final DataOutputStream dataOutputStream);
}
