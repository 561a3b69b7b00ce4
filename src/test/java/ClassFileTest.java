/*
 * Runs each of the four ClassFile classes over two fixture classes and loads the output in a fresh
 * class loader. The patched Game must hold a single "pai_m" Utf8 entry, declare no method named
 * paint, and give the expected log when pai_m runs. A separate test feeds non-class text and a
 * truncated class to every patcher and expects IllegalArgumentException before any byte is
 * written.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * Patches the fixture classes with each of the four ClassFile classes and runs the result.
 */
public class ClassFileTest {
	static final String ENCODE = "javay.microedition.lcdui.encode";
	static final String GAME = "fixture.Game";

	/** Parses a class file and writes it back. */
	interface Patcher {
		void patch(byte[] in, DataOutputStream out) throws IOException;
	}

	/**
	 * Each patcher builds its parser from the whole array, then writes through that class's own
	 * method name.
	 */
	static final Patcher DEFAULT = (in, out) -> new ClassFile(in).writeClass(out);
	static final Patcher SCRIPTING = (in, out) -> new scripting.ClassFile(in).write(out);
	static final Patcher CLASSFILE = (in, out) -> new app.classfile.ClassFile(in).write(out);
	static final Patcher BYTES = (in, out) -> new app.bytes.ClassFile(in).writeClassFile(out);

	static byte[] classBytes(String name) throws IOException {
		// Resources are looked up by path, so "fixture.Game" becomes "/fixture/Game.class".
		try (InputStream in = ClassFileTest.class.getResourceAsStream("/" + name.replace('.', '/') + ".class")) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		}
	}

	static byte[] patch(Patcher patcher, byte[] in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		patcher.patch(in, new DataOutputStream(out));
		return out.toByteArray();
	}

	/** Counts the Utf8 entries "pai_m": tag 1, length 5, the text. */
	static int paiEntries(byte[] cls) {
		byte[] entry = {1, 0, 5, 'p', 'a', 'i', '_', 'm'};
		int count = 0;
		// The bound i + 8 <= length keeps copyOfRange inside the array, so its zero padding can
		// never make a false match.
		for (int i = 0; i + entry.length <= cls.length; i++) {
			if (Arrays.equals(entry, Arrays.copyOfRange(cls, i, i + entry.length))) {
				count++;
			}
		}
		return count;
	}

	private static void patchAndRun(Patcher patcher) throws Exception {
		final Map<String, byte[]> patched = new HashMap<>();
		// Both classes are patched before loading, so Game's reference to the encode class
		// resolves to the patched copy through the loader below.
		patched.put(ENCODE, patch(patcher, classBytes(ENCODE)));
		patched.put(GAME, patch(patcher, classBytes(GAME)));
		assertEquals(1, paiEntries(patched.get(GAME)));

		ClassLoader loader = new ClassLoader(ClassFileTest.class.getClassLoader()) {
			@Override
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
				byte[] b = patched.get(name);
				if (b == null) {
					return super.loadClass(name, resolve);
				}
				// A second request for the same name must reuse the class already defined, since
				// defining a name twice in one loader throws LinkageError.
				Class<?> c = findLoadedClass(name);
				return c != null ? c : defineClass(name, b, 0, b.length);
			}
		};
		Class<?> game = loader.loadClass(GAME);
		for (Method m : game.getDeclaredMethods()) {
			assertFalse(m.getName().equals("paint"));
		}
		List<Object> log = new ArrayList<>();
		game.getMethod("pai_m", List.class).invoke(game.getConstructor().newInstance(), log);
		// The patched pai_m must append exactly these two strings, in this order.
		assertEquals(Arrays.asList("1234567890123 0.125 2.5 1234567", "encode.paint"), log);
	}

	@Test
	public void defaultPackagePatchRuns() throws Exception {
		patchAndRun(DEFAULT);
	}

	@Test
	public void scriptingPatchRuns() throws Exception {
		patchAndRun(SCRIPTING);
	}

	@Test
	public void classfilePatchRuns() throws Exception {
		patchAndRun(CLASSFILE);
	}

	@Test
	public void bytesPatchRuns() throws Exception {
		patchAndRun(BYTES);
	}

	/** A bad magic word, or an attribute running past the end, makes the constructor throw. */
	@Test
	public void badInputThrows() throws Exception {
		byte[] text = "not a class file".getBytes("US-ASCII");
		byte[] cut = classBytes(GAME);
		// The class ends with its SourceFile attribute: u2 name, u4 length 2, u2 index.
		assertArrayEquals(new byte[] {0, 0, 0, 2}, Arrays.copyOfRange(cut, cut.length - 6, cut.length - 2));
		// Byte length-3 is the low byte of the u4 length, so the attribute now claims 3 body bytes
		// where only 2 remain.
		cut[cut.length - 3] = 3;
		for (Patcher patcher : new Patcher[] {DEFAULT, SCRIPTING, CLASSFILE, BYTES}) {
			for (byte[] in : new byte[][] {text, cut}) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				try {
					patcher.patch(in, new DataOutputStream(out));
					fail("parsed");
				} catch (IllegalArgumentException expected) {
					// Nothing may reach the stream before the failure, so parsing has to end
					// before writing begins.
					assertEquals(0, out.size());
				}
			}
		}
	}
}
