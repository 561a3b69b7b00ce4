package app.bytes;

import java.util.zip.Adler32;

import app.deflate.HuffmanEncoder;

/**
 * LZ77 stage of a deflate-style compressor. It keeps a 2*WSIZE byte window and hash chains over
 * 3-byte strings, and passes literals, matches and finished blocks to a HuffmanEncoder.
 */
public final class LzEncoder {
	// 压缩级别
	// general purpose setting
	private int goodMatch;
	private int maxLazyMatch;
	private int niceMatch;
	private int maxChainLength;

	private int inputPos;
	private int matchLength;
	private int matchStart;

	private static final int MIN_MATCH = 3;
	private static final int MAX_MATCH = 258;

	private static final int WSIZE = 1 << 15;
	private static final int WMASK = WSIZE - 1;
	private byte[] window;

	private static final int HASH_BITS = 15;// 15
	private static final int HASH_SIZE = 1 << HASH_BITS;
	private static final int HASH_MASK = HASH_SIZE - 1;
	/**
	 * After MIN_MATCH updates a byte is shifted out of the 15-bit hash: (15 + 3 - 1) / 3 = 5, and
	 * 3 * 5 = 15.
	 */
	private static final int HASH_SHIFT = (HASH_BITS + MIN_MATCH - 1)
			/ MIN_MATCH;

	/**
	 * head maps a hash to its newest position, and prev links each position (mod WSIZE) to the
	 * previous one with that hash. Shorts are read back with & 0xffff, so positions up to 65535
	 * fit, and 0 means an empty chain.
	 */
	private short[] head, prev;
	private int lookahead;
	private int strStart;
	private boolean matchAvailable;
	private int blockStart;

	private byte[] inputBuf;
	private int inputEnd;
	private int hash;

	private int strategy;
	private int level;
	private HuffmanEncoder encoder;
	private InputBuffer source;
	// Adler-32 of all input given, for the trailer of a zlib stream.
	private Adler32 adler = new Adler32();

	public LzEncoder(InputBuffer source) {
		this.source = source;
		this.encoder = new HuffmanEncoder(this.source);

		window = new byte[2*WSIZE];
		head = new short[HASH_SIZE];
		prev = new short[WSIZE];
		// Positions start at 1; a hash head of 0 means "no match".
		blockStart = strStart = 1;
	}

	public final void reset() {
		strStart = 1;

		blockStart = 1;
		lookahead = 0;
		matchAvailable = false;

		matchLength = MIN_MATCH - 1;
		// This also clears all of prev, because HASH_SIZE and WSIZE are both 1 << 15.
		for (int i = 0; i < HASH_SIZE; i++) {
			head[i] = prev[i] = 0;
		}
		encoder.reset();
		adler.reset();
	}

	public final int getAdler() {
		return (int) adler.getValue();
	}

	public final void setStrategy(int strat) {
		strategy = strat;
	}

	/**
	 * Sets the compression level parameters.
	 */
	public final void changeParams() {
		goodMatch = 32;
		maxLazyMatch = 258;
		niceMatch = 258;
		maxChainLength = 4096;
		if (2 == level) {
			return;
		}

		if (0 == level && strStart > blockStart) {
			// Flush the last buffer, so that we can start a new one
			encoder.flushStoredBlock(window, blockStart, strStart - blockStart, false);
			blockStart = strStart;
		}
		switch (level) {
		case 0:
			initHash();
			break;
		case 1:
			if (strStart > blockStart) {
				encoder.flushBlock(window, blockStart, strStart - blockStart, false);
				blockStart = strStart;
			}
			break;
		default:
			break;
		}
		level = 2;
	}

	/**
	 * Seeds the running hash with the first two bytes at strStart.
	 */
	private void initHash() {
		// Only two bytes are seeded here; insertString mixes in the byte at strStart + 2 and masks
		// the result.
		hash = ((window[strStart] << HASH_SHIFT) ^ window[strStart + 1]);
	}

	/**
	 * Insert string strstart in the hash table and return the previous
	 * position with the same hash code.
	 */
	private int insertString() {
		hash = ((hash << HASH_SHIFT) ^ window[strStart + (MIN_MATCH - 1)])
				& HASH_MASK;
		// The old head is linked before the new position replaces it, so the chain runs newest to
		// oldest.
		prev[strStart & WMASK] = head[hash];
		int match = head[hash];
		head[hash] = (short) strStart;
		return match & 0xffff;
	}

	private void slideWindow() {
		// Moves the upper half down and rebases every stored position by WSIZE. Entries that would
		// go below zero become 0, which means no match.
		System.arraycopy(window, WSIZE, window, 0, WSIZE);
		matchStart -= WSIZE;
		strStart -= WSIZE;
		blockStart -= WSIZE;

		for (int i = 0; i < HASH_SIZE; i++) {
			int m = head[i] & 0xffff;
			head[i] = (m >= WSIZE ? (short) (m - WSIZE) : 0);
		}

		for (int i = 0; i < WSIZE; i++) {
			int m = prev[i] & 0xffff;
			prev[i] = (m >= WSIZE ? (short) (m - WSIZE) : 0);
		}
	}

	// 在窗口里查找最长匹配
	private boolean longestMatch(int cur_match) {
		// Walks the chain from cur_match for the longest match at strStart. The result goes to
		// matchStart/matchLength, and the method reports whether it reaches MIN_MATCH.
		int chain_length = maxChainLength; // max hash chain length
		int niceLength = niceMatch;
		int scan = strStart; // current string
		int match;                 // matched string
		int len;                   // length of current match
		int best_len = matchLength;       // best match length so far
		// Chain positions at or below limit are too far back. For example, strStart 40000 gives
		// 40000 - 32506 = 7494.
		int limit = Math.max(strStart - (WSIZE - MAX_MATCH - MIN_MATCH - 1), 0);
		// Comparison stops at strStart + 257, so a match never exceeds MAX_MATCH.
		int strend = strStart + MAX_MATCH - 1;
		// A candidate that differs at the current best length cannot be longer, so these two bytes
		// are tested first.
		byte scan_end1 = window[scan + best_len - 1];
		byte scan_end = window[scan + best_len];

		// Do not waste too much time if we already have a good match: 
		if (best_len >= this.goodMatch) {
			// For example, 4096 becomes 1024.
			chain_length >>= 2;
		}

		// Do not look for matches beyond the end of the input.
		if (niceLength > lookahead) {
			niceLength = lookahead;
		}

		do {
			match = cur_match;
			// Skip to next match if the match length cannot increase
			// or if the match length is less than 2:
			if (window[match + best_len] != scan_end ||
					window[match + best_len - 1] != scan_end1 ||
					window[match] != window[scan] ||
					window[++match] != window[scan + 1]) {
				continue;
			}

			// It is not necessary to compare scan[2] and match[2] since they
			// are always equal when the other bytes match, given that the hash
			// keys are equal and that HASH_BITS >= 8.
			scan += 2;
			match++;
			// We check for insufficient lookahead only every 8th comparison;
			// the 256th check will be made at strStart + 258.
			do {
			} while (window[++scan] == window[++match] &&
					window[++scan] == window[++match] &&
					window[++scan] == window[++match] &&
					window[++scan] == window[++match] &&
					window[++scan] == window[++match] &&
					window[++scan] == window[++match] &&
					window[++scan] == window[++match] &&
					window[++scan] == window[++match] &&
					scan < strend);
			// scan stops on the first differing byte or at strend, so scan - strStart is the match
			// length.
			if (scan > strStart + best_len) {
				matchStart = cur_match;
				best_len = scan - strStart;
				len = best_len;
				scan = strStart;
				if (len >= niceLength) {
					break;
				}
				scan_end1 = window[scan + best_len - 1];
				scan_end = window[scan + best_len];
			} else {
				scan = strStart;
			}
		} while ((cur_match = prev[cur_match & WMASK] & 0xffff) > limit && --chain_length != 0);
		// The match may run past the valid input near the end, so it is clamped to lookahead.
		matchLength = Math.min(best_len, lookahead);
		return matchLength >= MIN_MATCH;
	}

	public final void setInput(byte[] buf, int off, int len) {
		inputBuf = buf;
		inputPos = off;
		inputEnd = off + len;
		adler.update(buf, off, len);
	}

	public final boolean needsInput() {
		return inputEnd == inputPos;
	}

	public final boolean deflate(boolean flush, boolean finish) {
		boolean progress;
		do {
			int n;
			// 2*WSIZE - 262 = 65274. Sliding first leaves room to copy in new input.
			if (strStart >= WSIZE + WSIZE - MAX_MATCH - MIN_MATCH - 1) {
				slideWindow();
			}

			// Copy pending input into the window until enough lookahead
			// is available or the input is used up.
			while (lookahead < MIN_MATCH + MAX_MATCH + 1
					&& inputPos < inputEnd) {
				n = WSIZE + WSIZE - lookahead - strStart;
				if (n > inputEnd - inputPos) {
					n = inputEnd - inputPos;
				}
				System.arraycopy(inputBuf, inputPos,
						window, strStart + lookahead, n);
				inputPos += n;
				lookahead += n;
			}

			if (lookahead >= MIN_MATCH) {
				initHash();
			}
			// A flush takes effect only once all pending input is in the window.
			boolean flushStored = flush && inputPos == inputEnd;
			switch (level) {
			case 0:
				progress = false;
				if (flushStored || lookahead > 0) {
					strStart += lookahead;
					lookahead = 0;
					n = strStart - blockStart;
					progress = true;
					// A stored block is cut at 65531 bytes, or at 32506 while it starts in the
					// lower half that slideWindow overwrites, or on flush.
					if ((n >= 65531 || (blockStart < WSIZE && n >= WSIZE - MAX_MATCH - MIN_MATCH - 1)
							|| flushStored)) {
						boolean lastBlock = finish && flushStored;
						if (n > 65531) {
							n = 65531;
							lastBlock = false;
						}
						encoder.flushStoredBlock(window, blockStart, n, lastBlock);
						blockStart += n;
						progress = !lastBlock;
					}
				}
				break;
			case 1:
				progress = false;
				// Greedy matching needs 262 bytes of lookahead so a full MAX_MATCH can be
				// compared, unless flushing.
				if (lookahead < MIN_MATCH + MAX_MATCH + 1 && !flushStored) {
					break;
				}
				for (;;) {
					// Wait for more input unless flushing.
					if (lookahead < MIN_MATCH + MAX_MATCH + 1 && !flushStored) {
						progress = true;
						break;
					}
					// Process the input block.
					if (lookahead == 0) {
						// Flush the current block
						encoder.flushBlock(window, blockStart, strStart - blockStart, finish);
						blockStart = strStart;
						progress = false;
						break;
					}

					// Slide the window before it runs out of room for lookahead.
					if (strStart > WSIZE + WSIZE - MAX_MATCH - MIN_MATCH - 1) {
						slideWindow();
					}

					int hashHead = 0;
					if (lookahead >= MIN_MATCH &&
							(hashHead = insertString()) != 0 &&
							strategy != 2 &&
							strStart - hashHead <= WSIZE - MAX_MATCH - MIN_MATCH - 1 &&
							longestMatch(hashHead)) {

						encoder.tallyDist(strStart - matchStart, matchLength);
						lookahead -= matchLength;
						// Every position inside a match of up to maxLazyMatch is hashed; longer
						// matches are skipped and the hash is reseeded.
						if (matchLength <= maxLazyMatch && lookahead >= MIN_MATCH) {

							while (--matchLength > 0) {
								strStart++;
								insertString();
							}
							strStart++;
						} else {

							strStart += matchLength;
							// check that there is enough lookahead
							if (lookahead >= MIN_MATCH - 1) {
								initHash();
							}
						}
						matchLength = MIN_MATCH - 1;
						continue;
					} else {
						// No match found
						encoder.tallyLiteral(window[strStart] & 0xff);
						strStart++;
						lookahead--;
					}
					if (encoder.isFull()) {
						boolean lastBlock = finish && lookahead == 0;
						encoder.flushBlock(window, blockStart, strStart - blockStart, lastBlock);
						blockStart = strStart;
						progress = !lastBlock;
						break;
					}
				}
				break;
			// Lazy matching. The previous position's match is emitted only if the current one is
			// not longer, and matchAvailable means the byte at strStart - 1 is still owed as a
			// literal.
			case 2:
				progress = false;
				if (lookahead < MIN_MATCH + MAX_MATCH + 1 && !flushStored) {
					break;
				}

				// Process the input block.
				L: for (;;) {
					// Wait for more input unless flushing.
					if (lookahead < MIN_MATCH + MAX_MATCH + 1 && !flushStored) {
						progress = true;
						break L;
					}
					if (lookahead == 0) {
						if (matchAvailable) {
							encoder.tallyLiteral(window[strStart - 1] & 0xff);
						}
						matchAvailable = false;
						// Flush the block
						encoder.flushBlock(window, blockStart, strStart - blockStart, finish);
						blockStart = strStart;
						progress = false;
						break L;
					}

					// Update the sliding window, if needed.
					if (strStart >= WSIZE + WSIZE - MAX_MATCH - MIN_MATCH - 1) {
						slideWindow();
					}

					int prevMatch = matchStart;
					int prevLen = matchLength;
					if (lookahead >= MIN_MATCH) {

						int hashHead = insertString();
						if (strategy != 2 &&
								hashHead != 0 &&
								strStart - hashHead <= WSIZE - MAX_MATCH - MIN_MATCH - 1 &&
								longestMatch(hashHead)) {

							// Discard short matches under the filtered strategy
							// and distant matches of minimum length.
							if (matchLength <= 5 && (strategy == 1 ||
									(matchLength == MIN_MATCH && strStart - matchStart > 4096))) {
								matchLength = MIN_MATCH - 1;
							}
						}
					}
					// If there was a match at the previous step
					// and the current match is not better,
					// output the previous match:
					if (prevLen >= MIN_MATCH && matchLength <= prevLen) {
						// The previous match began one byte before strStart.
						encoder.tallyDist(strStart - 1 - prevMatch, prevLen);

						// Insert in hash table all strings up
						// to the end of the match.
						// strstart - 1 is already inserted.
						prevLen -= 2;
						do {
							strStart++;
							lookahead--;
							if (lookahead >= MIN_MATCH) {
								insertString();
							}
						} while (--prevLen > 0);
						strStart++;
						lookahead--;
						matchAvailable = false;
						matchLength = MIN_MATCH - 1;
					} else {
						if (matchAvailable) {
							encoder.tallyLiteral(window[strStart - 1] & 0xff);
						}
						matchAvailable = true;
						strStart++;
						lookahead--;
					}

					if (encoder.isFull()) {
						// The pending literal's byte is not tallied yet, so it stays out of this
						// block.
						int len = strStart - blockStart;
						if (matchAvailable) {
							len--;
						}
						boolean lastBlock = (finish && lookahead == 0 && !matchAvailable);
						encoder.flushBlock(window, blockStart, len, lastBlock);
						blockStart += len;
						progress = !lastBlock;
						break L;
					}
				}
				break;
			default:
				progress = false;
			}
		} while (source.isFlushed() && progress);
		return progress;
	}
}
