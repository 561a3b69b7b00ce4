/*
 * Copies a class file through app.bytes.ClassFile after checking its magic number, writes the
 * result to the output path, then deflates the written bytes in memory only to report their size.
 * Exit status 2 means wrong arguments; 1 means input that is not a class file or cannot be read as
 * one.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import app.bytes.ByteArrayReader;
import app.bytes.ClassFile;
import app.bytes.ZlibStream;

/**
 * Patches IN.class into OUT.class with app.bytes.ClassFile, compresses the patched bytes with
 * app.bytes.ZlibStream at level 6, and prints the three sizes.
 */
public class PatchClass {
	public static void main(String[] args) throws IOException {
		if (args.length != 2) {
			System.err.println("usage: PatchClass IN.class OUT.class");
			System.exit(2);
		}
		byte[] in = Files.readAllBytes(Paths.get(args[0]));
		// The length test runs first, so a file shorter than four bytes is rejected before its
		// magic number is read.
		if (in.length < 4 || new ByteArrayReader(in).readBigInt() != 0xCAFEBABE) {
			System.err.println("PatchClass: " + args[0] + " is not a class file");
			System.exit(1);
		}
		ByteArrayOutputStream patched = new ByteArrayOutputStream();
		try {
			new ClassFile(in).writeClassFile(new DataOutputStream(patched));
		} catch (RuntimeException e) {
			System.err.println("PatchClass: " + args[0] + " could not be read as a class file");
			System.exit(1);
		}
		byte[] out = patched.toByteArray();
		Files.write(Paths.get(args[1]), out);

		ZlibStream zlib = new ZlibStream(0, true);
		zlib.setLevel(6);
		zlib.setInput(out, 0, out.length);
		zlib.finish();
		byte[] buf = new byte[4096];
		int compressed = 0;
		// Each deflate call overwrites buf; only the running byte count is kept.
		while (!zlib.isFinished()) {
			compressed += zlib.deflate(buf, 0, buf.length);
		}
		System.out.println("read " + in.length + " bytes, wrote " + out.length + " bytes, compressed to " + compressed + " bytes");
	}
}
