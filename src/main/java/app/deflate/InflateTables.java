package app.deflate;

/**
 * Registered with Static under id 2. It holds no static state, since no class of the project
 * reads any from it, so rebuilding and dropping do nothing.
 */
public final class InflateTables
{
	static {
		Static.regClass(2);
		cinitclone();
	}

	public static void cinitclone() {
	}

	/**
	 * Nothing to drop, so this may be called any number of times.
	 */
	public static void clears() {
	}
}
