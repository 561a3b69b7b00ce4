package app.deflate;

/**
 * Registered with Static under id 7. It holds no static state, since no class of the project
 * reads any from it, so rebuilding and dropping do nothing.
 */
public final class BitTables
{
	static {
		Static.regClass(7);
		cinitclone();
	}

	/**
	 * Empty, so calling it again after clears changes nothing.
	 */
	public static void cinitclone() {
	}

	public static void clears() {
	}
}
