package com.melnevo.commons;

import com.google.common.io.CountingOutputStream;

import java.io.IOException;
import java.io.OutputStream;

import org.solmerio.lib.commons.function.ConsumerWithException;

/**
 * Static helpers for stream writing; the private constructor keeps it from being instantiated.
 */
public class StreamUtils {

	private StreamUtils() {
		// hidden to avoid instantiation
	}

	/**
	 * Utility method to write some content to an output stream and tracking the number of written bytes.
	 *
	 * @param content           Where to write the data to, does not need to be buffered in some way.
	 * @param writeStream       Method that actually writes the data to the given output stream.
	 * @return the number of written bytes.
	 */
	public static long writeWithByteCounter(OutputStream content,
			ConsumerWithException<OutputStream, IOException> writeStream) throws IOException {
		// Closing the counter in try-with-resources also closes the given stream, so callers must
		// not use it after this returns.
		try (CountingOutputStream counter = new CountingOutputStream(content)) {
			writeStream.accept(counter);
			// The count covers only bytes passed through the counter, read before the close.
			return counter.getCount();
		}
	}
}
