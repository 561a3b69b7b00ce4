package app.deflate;

/**
 * Registered with Static under id 6. It holds no static state, since no class of the project
 * reads any from it, so rebuilding and dropping do nothing.
 */
public final class CodeTables
{
	static {
		// Runs once, when the class is first initialized; the build that follows does nothing.
		Static.regClass(6);
		cinitclone();
	}

	public static void cinitclone() {
	}

	public static void clears() {
	}
}
