/*
 * Compresses a string's bytes in the given charset with a zlib Deflater, draining output through
 * an 8 KB buffer into a byte array and adding up the byte total in the static compressedLength.
 */
package com.umeng.common.compress;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.Deflater;

public class DeflateHelper {
	/** Number of bytes produced by the last call to {@link #compress}. */
	public static int compressedLength;

	public static byte[] compress(String text, String charsetName) throws IOException {
		byte result[];
		// Empty text returns null and leaves compressedLength holding the previous call's count.
		if (StringUtil.isEmpty(text))
			result = null;
		else {
			Deflater deflater = new Deflater();
			deflater.setInput(text.getBytes(charsetName));
			deflater.finish();
			byte buffer[] = new byte[8192];
			ByteArrayOutputStream outputStream = null;
			compressedLength = 0;
			try {
				outputStream = new ByteArrayOutputStream();
				do {
					if (deflater.finished())
						break;
					// One pass may fill only part of the buffer, so looping until finished()
					// collects all of the output.
					int count = deflater.deflate(buffer);
					compressedLength = compressedLength + count;
					outputStream.write(buffer, 0, count);
				} while (true);
				deflater.end();
			} finally {
				if (outputStream != null)
					outputStream.close();
			}
			result = outputStream.toByteArray();
		}
		return result;
	}
}
