package scripting;

import app.bytes.InputBuffer;
import app.bytes.LzEncoder;
import app.deflate.Static;

/**
 * Writes a raw deflate stream with nowrap, else a zlib stream: header, deflate data and Adler-32
 * trailer.
 */
public final class Deflater {

	/**
	 * State constants.
	 */
	private static final int IS_SETDICT = 0x01;
	private static final int IS_FLUSHING = 0x04;
	private static final int IS_FINISHING = 0x08;

	private static final int INIT_STATE = 0x00;
	private static final int BUSY_STATE = 0x10;
	private static final int FLUSHING_STATE = 0x14;
	private static final int FINISHING_STATE = 0x1c;
	private static final int FINISHED_STATE = 0x1e;

	/**
	 * Compression method.
	 */
	private static final int DEFLATED = 8;
	
	/**
	 * Compression level.
	 */
	private int level;

	/**
	 * If true no header is written.
	 */
	private boolean nowrap;

	/**
	 * The current state.
	 */
	private int state;

	/**
	 * The total bytes of output written.
	 */
	private int totalOut;

	/**
	 * The pending output.
	 */
	private InputBuffer pending;

	/**
	 * The deflater engine.
	 */
	private LzEncoder encoder;

	static {
		Static.regClass(3);
		cinitclone();
	}

	/**
	 * Creates a new deflater with the given level, and without header if nowrap is true.
	 */
	public Deflater(int level, boolean nowrap) {
		this.pending = new InputBuffer(64 * 1024);
		this.encoder = new LzEncoder(this.pending);

		// With nowrap, reset starts in BUSY_STATE, so the header branch in deflate never runs.
		this.nowrap = nowrap;
		this.encoder.setStrategy(0);
		this.setLevel(level);
		this.reset();
	}

	/**
	 * Resets the deflater.  The compression level is kept.
	 */
	public final void reset() {
		this.state = (this.nowrap ? BUSY_STATE : INIT_STATE);
		this.totalOut = 0;
		this.pending.reset();
		this.encoder.reset();
	}

	/**
	 * Returns the total number of compressed bytes produced so far.
	 * @return the total number of output bytes
	 */
	public final int getTotalOut() {
		return this.totalOut;
	}

	/**
	 * Marks the current input block to be flushed by the following
	 * calls to deflate().
	 */
	final void markFlushed() {
		// Setting the flag turns BUSY_STATE 0x10 into FLUSHING_STATE 0x14; setFinish gives 0x1c.
		this.state |= IS_FLUSHING;
	}

	/**
	 * Marks the deflater to flush and finish with the current input block.
	 */
	public final void setFinish() {
		this.state |= (IS_FLUSHING | IS_FINISHING);
	}

	/**
	 * Returns true if the stream was finished and no more output bytes
	 * are available.
	 */
	public final boolean finished() {
		// Both conditions are needed, because finishing can still leave bytes in the pending
		// output waiting to be read.
		return (this.state == FINISHED_STATE && this.pending.isFlushed());
	}

	/**
	 * Returns true, if the input buffer is empty.
	 */
	public final boolean needsInput() {
		return this.encoder.needsInput();
	}

	/**
	 * Sets the data to be compressed.
	 * @param input the buffer containing the data.
	 * @param offset the start of the data.
	 * @param length the length of the data.
	 */
	public final void setInput(byte[] input, int offset, int length) {
		this.encoder.setInput(input, offset, length);
	}

	/**
	 * Sets the compression level.
	 * @param level the new compression level.
	 */
	public final void setLevel(int level) {
		if (this.level != level) {
			this.level = level;
			this.encoder.changeParams();
		}
	}

	/**
	 * Deflates the current input block with to the given array.
	 * @param output the buffer where to write the compressed data.
	 * @param offset the offset into the output array.
	 * @param length the maximum number of bytes that may be written.
	 * @return the number of bytes that are produced.
	 */
	public final int deflate(byte[] output, int offset, int length) {

		int origLength = length, level;

		if (this.state < BUSY_STATE) {
			// Output header
			int header = (DEFLATED + ((7 + (DEFLATED >> 4)) << 4)) << 8;

			if ((level = (this.level - 1) >> 1) < 0 || level > 3) {
				level = 3;
			}

			header |= level << 6;

			if ((this.state & IS_SETDICT) != 0) {
				header |= 0x20;
			}

			// Pads the header up to a multiple of 31 as the zlib check requires; if it is already
			// a multiple, this adds 31.
			header += 31 - (header % 31);
			this.pending.writeShortMSB(header);
			this.state = BUSY_STATE | (this.state & (IS_FLUSHING | IS_FINISHING));
		}

		for (;;) {
			// Pending output is drained first.
			int count = this.pending.flush(output, offset, length);
			offset += count;
			this.totalOut += count;
			length -= count;

			if (length == 0 || this.state == FINISHED_STATE) {
				break;
			}

			if (this.encoder.deflate(
				(this.state & IS_FLUSHING) != 0,
				(this.state & IS_FINISHING) != 0)) {
				continue;
			}

			if (this.state == BUSY_STATE) {
				// We need more input now
				break;
			} else if (this.state == FLUSHING_STATE) {
				if (this.level != 0) {
					// Pad with empty static blocks until the bit position is aligned plus 8 bits
					int neededbits = 8 + ((-this.pending.getBitCount()) & 7);
					while (neededbits > 0) {
						// Write the supplemental empty static block
						this.pending.writeBits(2, 10);
						neededbits -= 10;
					}
				}
				this.state = BUSY_STATE;
			} else if (this.state == FINISHING_STATE) {
				this.pending.alignToByte();
				if (!this.nowrap) {
					// Write the Adler-32 trailer
					int adler = this.encoder.getAdler();
					this.pending.writeShortMSB(adler >> 16);
					this.pending.writeShortMSB(adler);
				}
				this.state = FINISHED_STATE;
			}
		}

		return origLength - length;
	}

	public static void cinitclone() {
	}

	public static void clears() {
	}

}
