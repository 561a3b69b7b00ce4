package app.deflate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

/**
 * The bit and byte readers of app.deflate and app.bytes, and BufferedOutput.
 */
public class ReadersTest {
	/** Calls a method by name, since the twin classes share no type. */
	public static Object call(Object target, String name, Object... args) throws Exception {
		// getMethods has no set order, so two public overloads with the same argument count would
		// make the pick arbitrary.
		for (java.lang.reflect.Method m : target.getClass().getMethods()) {
			if (m.getName().equals(name) && m.getParameterCount() == args.length) {
				// Results come back boxed, so assertEquals compares Integer objects and passes
				// only while these methods return int.
				return m.invoke(target, args);
			}
		}
		throw new NoSuchMethodException(name);
	}

	private static void readsBits(Object reader) throws Exception {
		// Least-significant bits first, across the 16-bit refill: the stream is 0x56781234.
		call(reader, "setInput", new byte[] {0x34, 0x12, 0x78, 0x56}, 0, 4);
		// Bytes 34 12 78 56 read low-first form 0x56781234; its low 12 bits are 0x234.
		assertEquals(0x234, call(reader, "peekBits", 12));
		call(reader, "skipBits", 12);
		// 0x56781234 shifted right 12 is 0x56781; its low 8 bits are 0x81.
		assertEquals(0x81, call(reader, "peekBits", 8));
		call(reader, "skipBits", 8);
		// Only 12 bits remain, so a 16-bit peek gives -1.
		assertEquals(-1, call(reader, "peekBits", 16));

		// An odd length puts the first byte in the bit buffer.
		call(reader, "reset");
		call(reader, "setInput", new byte[] {(byte) 0xAB, 0x34, 0x12}, 0, 3);
		assertEquals(0xAB, call(reader, "peekBits", 8));
		// 0xAB stays in the low 8 bits and 0x34 fills the next 8.
		assertEquals(0x34AB, call(reader, "peekBits", 16));

		// Aligning drops the partial byte; readBytes gives the buffered byte, then raw ones.
		call(reader, "reset");
		call(reader, "setInput", new byte[] {1, 2, 3, 4, 5, 6}, 0, 6);
		call(reader, "peekBits", 3);
		call(reader, "skipBits", 3);
		call(reader, "alignToByte");
		// Six bytes less the partly read first one leaves five.
		byte[] out = new byte[5];
		assertEquals(5, call(reader, "readBytes", out, 0, 5));
		assertArrayEquals(new byte[] {2, 3, 4, 5, 6}, out);
	}

	@Test
	public void deflateBitReader() throws Exception {
		readsBits(new BitReader());
	}

	@Test
	public void bytesBitReader() throws Exception {
		readsBits(new app.bytes.BitReader());
	}

	/**
	 * Big-endian int, little-endian short, little-endian int, then three bytes for the array read.
	 */
	private static final byte[] NUMBERS = {1, 2, 3, 4, 0x34, 0x12, 4, 3, 2, 1, 9, 8, 7};

	private static void readsNumbers(Object reader, String intBE, String shortLE, String intLE, String readAt)
			throws Exception {
		// Each read moves the reader on, so this order must match NUMBERS.
		assertEquals(0x01020304, call(reader, intBE));
		assertEquals(0x1234, call(reader, shortLE));
		assertEquals(0x01020304, call(reader, intLE));
		byte[] b = new byte[5];
		call(reader, readAt, b, 2, 3);
		// The offset of 2 leaves the first two bytes at zero.
		assertArrayEquals(new byte[] {0, 0, 9, 8, 7}, b);
	}

	@Test
	public void deflateByteArrayReader() throws Exception {
		readsNumbers(new ByteArrayReader(NUMBERS), "readIntBE", "readUnsignedShortLE", "readIntLE", "readFully");
		// A single byte reads unsigned, so 0xFF is not taken for the end of the stream.
		assertEquals(0xFF, new ByteArrayReader(new byte[] {(byte) 0xFF}).read());
	}

	@Test
	public void bytesByteArrayReader() throws Exception {
		readsNumbers(new app.bytes.ByteArrayReader(NUMBERS), "readBigInt", "readLittleShort", "readLittleInt",
				"readInto");
	}

	@Test
	public void bufferedOutput() throws Exception {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		BufferedOutput out = new BufferedOutput(stream);
		out.writeShort(0x1234);
		out.writeInt(0x01020304);
		// Nothing reaches the stream before flush.
		assertEquals(0, stream.size());
		out.flush();
		assertArrayEquals(new byte[] {0x34, 0x12, 4, 3, 2, 1}, stream.toByteArray());

		// Rollback inside the buffer drops the bytes after the position; past it, it refuses.
		out.write(new byte[] {7, 8, 9});
		// Six bytes are flushed, so position 7 keeps only the 7.
		assertTrue(out.rollback(7));
		out.flush();
		assertArrayEquals(new byte[] {0x34, 0x12, 4, 3, 2, 1, 7}, stream.toByteArray());
		// Position 6 is already flushed, so the position stays at 7.
		assertFalse(out.rollback(6));
		assertEquals(7, out.getPosition());

		// A write larger than the buffer goes straight through, after what was buffered.
		out.write(5);
		out.write(new byte[50000]);
		assertEquals(7 + 1 + 50000, stream.size());
		// Byte 7 is the buffered 5, written ahead of the large array.
		assertEquals(5, stream.toByteArray()[7]);
	}
}
