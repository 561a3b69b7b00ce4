/*
 * Drives LzEncoder to produce deflate output, optionally wrapped in a zlib header and an Adler-32
 * trailer. The caller feeds data with setInput, sets requestFlush or finish, and calls deflate
 * repeatedly. Each call copies queued bits from the shared InputBuffer into the caller's array,
 * then asks the encoder for more. The state int packs flags: 16 means the header is done, 4 means
 * a flush was requested, 8 means finish was requested, and 30 means the trailer is queued.
 */
package app.bytes;

import app.deflate.Static;

public final class ZlibStream {

	private InputBuffer pending;
	private LzEncoder encoder;
	private int state;
	private boolean nowrap = true;
	private int totalOut;
	private int level;

	public ZlibStream(int windowBits, boolean nowrap) {
		pending = new InputBuffer(65536);
		encoder = new LzEncoder(pending);

		this.nowrap = nowrap;
		encoder.setStrategy(0);
		// Because level starts at 0, this call changes nothing and does not reach changeParams.
		setLevel(0);
		reset();
	}

	public final void reset() {
		// With nowrap true, state starts at 16 and the header branch is skipped.
		state = nowrap ? 16 : 0;
		totalOut = 0;
		pending.reset();
		encoder.reset();
	}

	public final int getTotalOut() {
		return totalOut;
	}

	final void requestFlush() {
		state |= 4;
	}

	public final void finish() {
		state |= 12;
	}

	public final boolean isFinished() {
		return (state == 30 && pending.isFlushed());
	}

	public final boolean needsInput() {
		return encoder.needsInput();
	}

	public final void setInput(byte[] buf, int off, int len) {
		encoder.setInput(buf, off, len);
	}

	public final void setLevel(int lvl) {
		if (level != lvl) {
			level = lvl;
			encoder.changeParams();
		}
	}

	public final int deflate(byte[] output, int off, int len) {
		int origLen = len;
		do {
			if (state < 16) {
				// Output header: deflate method with a 32K window
				int header = 0x7800;
				// Level 2 gives (2-1)>>1 = 0; level 0 gives -1, which is clamped to 3.
				int level_flags = (level - 1) >> 1;
				if (level_flags < 0 || level_flags > 3) {
					level_flags = 3;
				}
				header |= level_flags << 6;
				if ((state & 1) != 0) {
					header |= 32; // Dictionary flag
				}
				// Round up to a multiple of 31
				header += 31 - (header % 31);

				// For level 2 the header is 30720, with a remainder of 30 modulo 31, so adding 1
				// gives 30721; it is written high byte first.
				pending.writeShortMSB(header);
				// Keeps the flush and finish bits while marking the header as written.
				state = 16 | (state & 12);
			}

			int more = pending.flush(output, off, len);
			off += more;
			totalOut += more;
			len -= more;
			if (len == 0 || state == 30) {
				break;
			}
			if (!encoder.deflate((state & 4) != 0, (state & 8) != 0)) {
				if (state == 16) { //还是待压缩状态
					return origLen - len;
				} else if (state == 20) { //已请求刷新
					if (level != 0) {
						// write out empty static blocks, until the bit
						// is aligned.
						// 写入空的静态块，直到位对齐。
						int neededbits = 8 + ((-pending.getBitCount()) & 7);
						// Each empty static block takes 10 bits; with 3 bits pending, 8 + 5 = 13
						// bits are needed, so two blocks are written.
						while (neededbits > 0) {
							pending.writeBits(2, 10);
							neededbits -= 10;
						}
					}
					state = 16;
				} else if (state == 28) { //整体压缩结束
					pending.alignToByte();
					if (!nowrap) { // zlib trailer: Adler-32 of the input
						int adler = encoder.getAdler();
						pending.writeShortMSB(adler >> 16);
						pending.writeShortMSB(adler);
					}
					state = 30;
				}
			}
		} while (true);

		return origLen - len;
	}

	static {
		Static.regClass(3);
		cinitclone();
	}

	public static void cinitclone() {
	}

	public static void clears() {
	}
}
