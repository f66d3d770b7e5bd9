/*
 * Turns a whole input stream into one String.
 */
package ch.calnotec.oncam.helpers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class IOHelper {
	/**
	 * Reads the whole stream as UTF-8 text, line by line, each line followed by '\n'.
	 */
	public static String convertStreamToString(InputStream is) throws IOException {
		// readLine drops both \r\n and \n, so every line ends in \n in the result, even a last
		// line without one; an empty stream gives an empty string.
		BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8000);
		StringBuilder sb = new StringBuilder();
		String line;
		while ((line = reader.readLine()) != null) {
			sb.append(line).append('\n');
		}
		return sb.toString();
	}
}
