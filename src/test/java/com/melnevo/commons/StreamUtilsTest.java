/*
 * Checks that StreamUtils.writeWithByteCounter returns the number of bytes the callback wrote, and
 * that the bytes reach the target stream.
 */
package com.melnevo.commons;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class StreamUtilsTest {

	@Test
	void countsWrittenBytes() throws IOException {
		ByteArrayOutputStream content = new ByteArrayOutputStream();
		// In UTF-8, ü and ß take two bytes each, so data holds 7 bytes and the count is 8.
		byte[] data = "Grüße".getBytes(StandardCharsets.UTF_8);
		long count = StreamUtils.writeWithByteCounter(content, out -> {
			out.write(data);
			out.write('!');
		});
		assertEquals(data.length + 1, count);
		assertEquals(content.size(), count);
		assertArrayEquals(data, java.util.Arrays.copyOf(content.toByteArray(), data.length));
	}
}
