/*
 * Sums double values per metric name, keeping one NamedValue per name in a HashMap.
 */
package unnamed;

import java.util.Collection;
import java.util.HashMap;

public final class MetricRegistry {

	public HashMap entries;

	public MetricRegistry() {
		entries = new HashMap();
	}

	/**
	 * The first value for a name creates its NamedValue; later values add to it. Accumulating 2.0
	 * and then 3.5 gives 5.5.
	 */
	public final void accumulate(String metric, double value) {
		if (!entries.containsKey(metric)) {
			entries.put(metric, new NamedValue(metric, value));
		} else {
			((NamedValue) entries.get(metric)).value += value;
		}
	}

	/**
	 * An unknown key reads as 0.0, the same as a metric that summed to zero.
	 */
	public final double getValue(String key) {
		NamedValue valueObject = (NamedValue) entries.get(key);
		if (valueObject != null) {
			return valueObject.value;
		}
		return 0.0;
	}

	public final Collection values() {
		return entries.values();
	}

	public final void clear() {
		entries.clear();
	}

}
