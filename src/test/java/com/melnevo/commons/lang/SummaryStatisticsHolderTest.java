/*
 * Checks that the int and long statistics holders update, merge and survive Java serialization.
 * Holders are compared by their toString, before and after a round trip.
 */
package com.melnevo.commons.lang;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.jupiter.api.Test;

class SummaryStatisticsHolderTest {

	@Test
	void intHolderUpdatesMergesAndRoundTrips() throws Exception {
		IntSummaryStatisticsHolder holder = new IntSummaryStatisticsHolder();
		// An empty holder must round-trip as well, not only a filled one.
		assertEquals(holder.toString(), roundTrip(holder).toString());
		holder.update(-3);
		IntSummaryStatisticsHolder other = new IntSummaryStatisticsHolder();
		other.update(7);
		holder.merge(other);
		// The merged values are -3 and 7, so count 2, sum 4, min -3, max 7 and average (-3 + 7) /
		// 2 = 2.0.
		assertEquals("IntSummaryStatistics{count=2, sum=4, min=-3, average=2.000000, max=7}", holder.toString());
		assertEquals(holder.toString(), roundTrip(holder).toString());
	}

	@Test
	void longHolderUpdatesMergesAndRoundTrips() throws Exception {
		LongSummaryStatisticsHolder holder = new LongSummaryStatisticsHolder();
		assertEquals(holder.toString(), roundTrip(holder).toString());
		holder.update(-3);
		// This value exceeds the int range, so only the long holder can take it.
		holder.update(5_000_000_000L);
		LongSummaryStatisticsHolder other = new LongSummaryStatisticsHolder();
		other.update(7);
		holder.merge(other);
		assertEquals(3, holder.getStatistics().getCount());
		// The sum is -3 + 5000000000 + 7 = 5000000004.
		assertEquals(5_000_000_004L, holder.getStatistics().getSum());
		assertEquals(holder.toString(), roundTrip(holder).toString());
	}

	/**
	 * Writes the object with ObjectOutputStream and reads a fresh copy back from the bytes.
	 */
	private static Object roundTrip(Object object) throws IOException, ClassNotFoundException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(object);
		}
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
			return in.readObject();
		}
	}
}
