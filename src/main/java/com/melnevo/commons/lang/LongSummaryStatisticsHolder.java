package com.melnevo.commons.lang;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.LongSummaryStatistics;
import java.util.Objects;

import org.solmerio.lib.commons.test.IndexValueClass;

/**
 * Holder so {@link LongSummaryStatistics} can be used as transient model object and easily extended with custom methods
 * and still be stored in the database as part of another model object.
 */
@IndexValueClass
public class LongSummaryStatisticsHolder implements Externalizable {
	/**
	 * Any change to the externalized layout below breaks reading data already stored.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * It is not final because of externalizable objects
	 */
	private LongSummaryStatistics statistics;

	/** Creates an empty stats object. */
	public LongSummaryStatisticsHolder() {
		this(new LongSummaryStatistics());
	}

	/** Creates from the given stats object. */
	public LongSummaryStatisticsHolder(LongSummaryStatistics statistics) {
		this.statistics = Objects.requireNonNull(statistics, "statistics");
	}

	/** Returns the underlying {@link LongSummaryStatistics} object. */
	public LongSummaryStatistics getStatistics() {
		return statistics;
	}

	/** See {@link LongSummaryStatistics#accept(int)}. */
	public void update(int value) {
		// An int value widens to long, so this behaves like the long overload.
		statistics.accept(value);
	}

	/** See {@link LongSummaryStatistics#accept(long)}. */
	public void update(long value) {
		statistics.accept(value);
	}

	/** Accumulates information from another holder. */
	public void merge(LongSummaryStatisticsHolder other) {
		merge(other.statistics);
	}

	/** Merges the given stats into this. */
	public void merge(LongSummaryStatistics other) {
		statistics.combine(other);
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		// Layout: count, then min, max and sum as longs only when count is positive; keep it in
		// step with readExternal.
		long count = statistics.getCount();
		out.writeLong(count);
		if (count > 0) {
			// No need to write zeros for the sum, min and max if there are no values
			out.writeLong(statistics.getMin());
			out.writeLong(statistics.getMax());
			out.writeLong(statistics.getSum());
		}
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException {
		// A stored count of 0 yields a fresh empty instance with no further reads.
		long count = in.readLong();
		if (count == 0) {
			// No need to read the other values
			statistics = new LongSummaryStatistics();
		} else {
			long min = in.readLong();
			long max = in.readLong();
			long sum = in.readLong();
			// This constructor rejects inconsistent values such as min greater than max.
			statistics = new LongSummaryStatistics(count, min, max, sum);
		}
	}

	@Override
	public String toString() {
		return statistics.toString();
	}
}
