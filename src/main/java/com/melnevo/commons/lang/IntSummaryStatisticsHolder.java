package com.melnevo.commons.lang;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.IntSummaryStatistics;
import java.util.Objects;

import org.solmerio.lib.commons.test.IndexValueClass;

/**
 * Holder so {@link IntSummaryStatistics} can be used as transient model object and easily extended with custom methods
 * and still be stored in the database as part of another model object.
 */
@IndexValueClass
public class IntSummaryStatisticsHolder implements Externalizable {

	private static final long serialVersionUID = 1L;

	/**
	 * It is not final because of externalizable objects
	 */
	private IntSummaryStatistics statistics;

	/** Creates an empty stats object. */
	public IntSummaryStatisticsHolder() {
		this(new IntSummaryStatistics());
	}

	/** Creates from the given stats object. */
	public IntSummaryStatisticsHolder(IntSummaryStatistics statistics) {
		this.statistics = Objects.requireNonNull(statistics, "statistics");
	}

	/** Returns the underlying {@link IntSummaryStatistics} object. */
	public IntSummaryStatistics getStatistics() {
		return statistics;
	}

	/** See {@link IntSummaryStatistics#accept(int)}. */
	public void update(int value) {
		statistics.accept(value);
	}

	/** Accumulates information from another holder. */
	public void merge(IntSummaryStatisticsHolder other) {
		merge(other.statistics);
	}

	/** Merges the given stats into this. */
	private void merge(IntSummaryStatistics other) {
		statistics.combine(other);
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		// Stream format is count, then min, max and sum only when count is positive; readExternal
		// must read in the same order.
		long count = statistics.getCount();
		out.writeLong(count);
		// With count 0 only 8 bytes are written; min and max would be the sentinel extremes, not
		// real values.
		if (count > 0) {
			// No need to write zeros for the sum, min and max if there are no values
			out.writeInt(statistics.getMin());
			out.writeInt(statistics.getMax());
			out.writeLong(statistics.getSum());
		}
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException {
		// Any count other than 0, including a negative one, leads to reading min, max and sum.
		long count = in.readLong();
		if (count == 0) {
			// No need to read the other values
			statistics = new IntSummaryStatistics();
		} else {
			int min = in.readInt();
			int max = in.readInt();
			long sum = in.readLong();
			// This constructor rejects inconsistent values such as min greater than max.
			statistics = new IntSummaryStatistics(count, min, max, sum);
		}
	}

	@Override
	public String toString() {
		return statistics.toString();
	}
}
