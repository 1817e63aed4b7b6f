/*
 * Checks that StringPool and ObjectPool return one shared instance for equal values; new String
 * makes the inputs distinct, so assertSame proves the pooling.
 */
package com.melnevo.commons.utils;

import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.List;

import org.junit.jupiter.api.Test;

class PoolTest {

	@Test
	void equalObjectsComeBackAsTheSameInstance() {
		String pooled = StringPool.intern(new String("melnevo-pool"));
		assertSame(pooled, StringPool.intern(new String("melnevo-pool")));

		ObjectPool<List<Integer>> pool = new ObjectPool<>();
		List<Integer> first = pool.intern(List.of(1, 2));
		assertSame(first, pool.intern(List.of(1, 2)));
	}
}
