/*
 * Compresses the same seeded data with each of the four compressors, driving them only through
 * method names, and checks the output by inflating it with java.util.zip.Inflater. Level 0 output
 * must round-trip, and level 6 output must also come in under three quarters of the input. Further
 * tests cover a zlib header and trailer set by the constructor, empty input, and input given in
 * several calls.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.Random;
import java.util.zip.DataFormatException;

import org.junit.Test;

import app.bytes.ZlibStream;
import app.deflate.ReadersTest;

/**
 * Drives each of the four compressors as a caller does and inflates what they write with the JDK.
 */
public class CompressionTest {
	/** Text-like runs that match and random runs that do not. */
	static byte[] mixedData(int length) {
		// A fixed seed makes the data, and so every size assertion, the same on each run.
		Random random = new Random(42);
		byte[] words = "paint keyPressed setFullScreenMode encode canvas screen ".getBytes();
		byte[] data = new byte[length];
		for (int i = 0; i < length; i++) {
			// Bytes 0..999, 3000..3999 and so on are random; the rest pick from the word list near
			// i*7. For example, i = 1000 gives 7000 % 56 = 0, so the byte is one of "p", "a", "i".
			data[i] = (i / 1000) % 3 == 0 ? (byte) random.nextInt() : words[(i * 7 + random.nextInt(3)) % words.length];
		}
		return data;
	}

	static byte[] inflate(byte[] stream, int expected) throws DataFormatException {
		return inflate(stream, expected, true);
	}

	static byte[] inflate(byte[] stream, int expected, boolean nowrap) throws DataFormatException {
		java.util.zip.Inflater inflater = new java.util.zip.Inflater(nowrap);
		// With nowrap the JDK inflater needs one extra input byte after the stream, hence the
		// array one longer.
		byte[] in = new byte[stream.length + 1];
		System.arraycopy(stream, 0, in, 0, stream.length);
		inflater.setInput(in);
		// One spare output byte lets a stream that decodes to more than expected show up as a
		// longer result or an unfinished inflater.
		byte[] out = new byte[expected + 1];
		int n = inflater.inflate(out);
		assertTrue(inflater.finished());
		byte[] result = new byte[n];
		System.arraycopy(out, 0, result, 0, n);
		return result;
	}

	/** Calls one compressor's methods by name, since each class names them its own way. */
	static final class Driver {
		final Object compressor;
		final String finish, drain, finished;

		Driver(Object compressor, String finish, String drain, String finished) {
			this.compressor = compressor;
			this.finish = finish;
			this.drain = drain;
			this.finished = finished;
		}

		Object call(String name, Object... args) throws Exception {
			return ReadersTest.call(compressor, name, args);
		}

		int drainTo(ByteArrayOutputStream out) throws Exception {
			byte[] buf = new byte[300];
			// The 300-byte buffer forces many drain calls, so output held back between calls gets
			// exercised.
			int n = (Integer) call(drain, buf, 0, buf.length);
			out.write(buf, 0, n);
			return n;
		}

		/**
		 * Gives the input in one call, or in pieces each drained while the engine holds input; then
		 * finishes and drains until finished.
		 */
		byte[] compress(int level, byte[] data, int pieces) throws Exception {
			// Level 0 leaves the constructor's level in place, which inflaterKeepsLevelAndHeader
			// relies on.
			if (level != 0) {
				call("setLevel", level);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// With 100000 bytes and 7 pieces, step is 14285, so seven full pieces cover 99995
			// bytes and an eighth gives the last 5. Empty data makes the loop not run at all.
			int step = data.length / pieces;
			for (int off = 0; off < data.length; off += step) {
				call("setInput", data, off, Math.min(step, data.length - off));
				// Before the next piece, output is drained until the compressor asks for more
				// input.
				while (pieces > 1 && !(Boolean) call("needsInput")) {
					drainTo(out);
				}
			}
			call(finish);
			for (int calls = 0; !(Boolean) call(finished); calls++) {
				// The cap turns a compressor that never reports finished into a failure instead of
				// a hang.
				assertTrue("never finished", calls < 100000);
				drainTo(out);
			}
			return out.toByteArray();
		}
	}

	static void roundTrips(Driver stored, Driver matching) throws Exception {
		byte[] data = mixedData(300000);
		assertArrayEquals(data, inflate(stored.compress(0, data, 1), data.length));
		byte[] stream = matching.compress(6, data, 1);
		// 300000 * 3 / 4 = 225000 bytes is the most the level 6 stream may take.
		assertTrue(stream.length < data.length * 3 / 4);
		assertArrayEquals(data, inflate(stream, data.length));
	}

	@Test
	public void inflaterCompresses() throws Exception {
		roundTrips(new Driver(new Inflater(0, true), "setFinishing", "inflate", "isFinished"),
				new Driver(new Inflater(0, true), "setFinishing", "inflate", "isFinished"));
	}

	/** The constructor's level and nowrap false give a compressed zlib stream with its trailer. */
	@Test
	public void inflaterKeepsLevelAndHeader() throws Exception {
		byte[] data = mixedData(100000);
		byte[] stream = new Driver(new Inflater(6, false), "setFinishing", "inflate", "isFinished").compress(0, data, 1);
		assertTrue(stream.length < data.length * 3 / 4);
		// nowrap false makes the JDK expect the zlib header and Adler-32 trailer.
		assertArrayEquals(data, inflate(stream, data.length, false));
	}

	@Test
	public void deflaterCompresses() throws Exception {
		roundTrips(new Driver(new scripting.Deflater(0, true), "setFinish", "deflate", "finished"),
				new Driver(new scripting.Deflater(0, true), "setFinish", "deflate", "finished"));
	}

	@Test
	public void zlibInflaterCompresses() throws Exception {
		roundTrips(new Driver(new app.classfile.ZlibInflater(0, true), "finish", "inflate", "isFinished"),
				new Driver(new app.classfile.ZlibInflater(0, true), "finish", "inflate", "isFinished"));
	}

	@Test
	public void zlibStreamCompresses() throws Exception {
		roundTrips(new Driver(new ZlibStream(0, true), "finish", "deflate", "isFinished"),
				new Driver(new ZlibStream(0, true), "finish", "deflate", "isFinished"));
	}

	/** Empty input gives an empty stream; input given in several calls round-trips, at both levels. */
	@Test
	public void emptyAndPiecewiseInput() throws Exception {
		byte[] data = mixedData(100000);
		for (int level : new int[] {0, 6}) {
			Driver empty = new Driver(new ZlibStream(0, true), "finish", "deflate", "isFinished");
			assertEquals(0, inflate(empty.compress(level, new byte[0], 1), 0).length);
			Driver pieces = new Driver(new ZlibStream(0, true), "finish", "deflate", "isFinished");
			assertArrayEquals(data, inflate(pieces.compress(level, data, 7), data.length));
		}
	}
}
