package javay.microedition.lcdui;

import java.util.List;

/**
 * Test fixture: the class whose paint the patcher renames to pai_m; each method logs its call.
 */
public class encode {
	public void paint(List log) {
		log.add("encode.paint");
	}

	/**
	 * Empty body; only paint writes to the log.
	 */
	public void keyPressed(int key) {
	}

	public void setFullScreenMode(boolean mode) {
	}
}
