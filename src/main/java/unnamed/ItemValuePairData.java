/*
 * Holds one monitoring sample: plain item values, rate values counted over a period, the sample
 * time and the period length in milliseconds. The fields are public and final, and the lists are
 * kept as passed without copying. MonitorDataStore.handleValues divides each rate by this
 * duration.
 */
package unnamed;

import java.util.Date;
import java.util.List;

public final class ItemValuePairData
{
	public final List itemValues;
	public final List rateValues;
	public final Date timestamp;
	public final long durationMillis;

	public ItemValuePairData(List pItemValues, List pRateValues, Date pTimestamp, long pDurationMillis) {
		itemValues = pItemValues;
		rateValues = pRateValues;
		timestamp = pTimestamp;
		durationMillis = pDurationMillis;
	}

	public final Date getTimestamp() {
		return timestamp;
	}

	public final List getItemValues() {
		return itemValues;
	}

	public final List getRateValues() {
		return rateValues;
	}

	public final long getDurationMillis() {
		return durationMillis;
	}

	/**
	 * Prints the timestamp first, then the duration and both lists, using their own toString.
	 */
	@Override
	public final String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("ItemValuePairData(");
		buffer.append(timestamp);
		buffer.append(", ").append(durationMillis);
		buffer.append(", ").append(itemValues);
		buffer.append(", ").append(rateValues);
		buffer.append(")");
		return buffer.toString();
	}
}
