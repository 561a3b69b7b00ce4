/*
 * Drives an LzEncoder to produce compressed output, with or without the zlib header and trailer,
 * passing bytes through an InputBuffer into the caller's array. A state word tracks the stage:
 * values below 16 mean the two-byte header is still due, setFlushed() adds 0x4, finish() adds 0xC,
 * and 30 means the trailer has been written. inflate() writes the header once and then alternates
 * between copying pending bytes out and calling the encoder. It stops when the caller's array is
 * full, when the encoder has nothing more to do without a flush or finish, or when the end state
 * is reached.
 */
package app.classfile;

import app.bytes.InputBuffer;
import app.bytes.LzEncoder;
import app.deflate.Static;

public final class ZlibInflater
{
	private boolean nowrap = true;
	private InputBuffer pending;
	private int state;
	private int totalOut;
	private LzEncoder encoder;
	private int level;

	static {
		Static.regClass(3);
		cinitclone();
	}

	public ZlibInflater(final int level, final boolean nowrap) {
		this.pending = new InputBuffer(65536);
		this.encoder = new LzEncoder(this.pending);
		this.nowrap = nowrap;
		// The level field starts at 0, so setLevel(0) here does not call changeParams, while any
		// other level does.
		this.encoder.setStrategy(0);
		this.setLevel(level);
		this.reset();
	}

	public final void reset() {
		// With nowrap the header stage is skipped by starting at 16.
		this.state = (this.nowrap ? 16 : 0);
		this.totalOut = 0;
		this.pending.reset();
		this.encoder.reset();
	}

	/**
	 * Counts the bytes handed to callers of inflate, not the bytes still held in pending.
	 */
	public final int getTotalOut() {
		return this.totalOut;
	}

	final void setFlushed() {
		this.state |= 0x4;
	}

	public final void finish() {
		this.state |= 0xC;
	}

	public final boolean isFinished() {
		// Finished only after the end state is reached and every output byte has been read from
		// the pending output.
		return this.state == 30 && this.pending.isFlushed();
	}

	public final boolean needsInput() {
		return this.encoder.needsInput();
	}

	public final void setInput(final byte[] buf, final int off, final int len) {
		this.encoder.setInput(buf, off, len);
	}

	public final void setLevel(final int level) {
		if (this.level != level) {
			this.level = level;
			this.encoder.changeParams();
		}
	}

	public final int inflate(final byte[] buf, int off, final int len) {
		int left = len;
		if (this.state < 16) {
			// zlib stream header: level bits, optional dictionary flag, then check bits to a multiple of 31
			int levelFlags = this.level - 1 >> 1;
			if (levelFlags < 0 || levelFlags > 3) {
				levelFlags = 3;
			}
			int header = 0x7800 | levelFlags << 6;
			if ((this.state & 0x1) != 0x0) {
				header |= 0x20;
			}
			// For example, level 6 gives flags 2 and header 0x7880, which is 3 past a multiple of
			// 31, so 28 is added to give 0x789C; levels other than 1 to 8 use flags 3.
			header += 31 - header % 31;
			this.pending.writeShortMSB(header);
			// Keeps any flush or finish bits that were requested before the first call.
			this.state = (0x10 | (this.state & 0xC));
		}
		while (true) {
			final int read = this.pending.flush(buf, off, left);
			off += read;
			this.totalOut += read;
			if ((left -= read) == 0 || this.state == 30) {
				return len - left;
			}
			// A true result loops back to copy out pending bytes and call the encoder again.
			if (this.encoder.deflate((this.state & 0x4) != 0x0, (this.state & 0x8) != 0x0)) {
				continue;
			}
			// State 16 means no flush or finish was asked for, so the call ends with what has been
			// produced so far.
			if (this.state == 16) {
				return len - left;
			}
			// State 20 is a flush without finish. Unless level is 0, 10-bit groups are written
			// until 8 plus the bits to the next byte boundary are covered: 3 pending bits need 13
			// bits, so two groups. Then the flush request is cleared.
			if (this.state == 20) {
				if (this.level != 0) {
					for (int bits = 8 + (-this.pending.getBitCount() & 0x7); bits > 0; bits -= 10) {
						this.pending.writeBits(2, 10);
					}
				}
				this.state = 16;
            } else {
                // Only state 28, set by finish(), goes on to the trailer; other states keep
                // looping.
                if (this.state != 28) {
                    continue;
                }
                this.pending.alignToByte();
                // The encoder's getAdler() value is written, high half first, only for the zlib
                // format.
                if (!this.nowrap) {
                    final int adler = this.encoder.getAdler();
                    this.pending.writeShortMSB(adler >> 16);
                    this.pending.writeShortMSB(adler);
                }
                this.state = 30;
            }
        }
	}
	
	public static void cinitclone() {
	}
	
	public static void clears() {
		
	}
}
