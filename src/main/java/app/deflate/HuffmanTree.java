package app.deflate;

/**
 * Registered with Static under id 4. It holds no static state, since no class of the project
 * reads any from it, so rebuilding and dropping do nothing.
 */
public final class HuffmanTree
{
	static {
		// Registration comes first, then the first build, which for this class is empty.
		Static.regClass(4);
		cinitclone();
	}

	public static void cinitclone() {
	}

	public static void clears() {
	}
}
