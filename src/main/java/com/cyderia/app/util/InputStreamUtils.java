/*
 * Reads a stream to its end and decodes the bytes as UTF-8 text.
 */
package com.cyderia.app.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 输入流与字符串的转换
 */
public class InputStreamUtils {

	/**
	 * 将输入流全部读出，按UTF-8转换为字符串
	 */
	public static String InputStreamTOString(InputStream in) throws IOException {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] data = new byte[4096];
		int count;
		while ((count = in.read(data)) != -1) {
			outStream.write(data, 0, count);
		}
		// Decoding only after all bytes are in keeps a multi-byte character from being split
		// across two reads. The stream is not closed here.
		return new String(outStream.toByteArray(), "UTF-8");
	}
}
