/*
 * Turns one ItemValuePairData into a tab-separated line and back. format writes the timestamp and
 * duration, then each value list as its count followed by name and value pairs. parse reads the
 * fields in the same order, with two parseValues calls sharing a one-element cursor array so the
 * rate list starts where the item list ended.
 */
package unnamed;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Converts ItemValuePairData to and from tab-separated lines: timestamp, duration, then the count
 * and the name and value pairs of the item values, then those of the rate values.
 */
public final class ItemValueLineCodec implements ValueFormatter {

	/**
	 * Not thread-safe, so one codec must not be used from several threads at once.
	 */
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

	public final ItemValuePairData parse(String line) throws ParseException {
		if (line == null) throw new NullPointerException("line cannot be null");

		try {
			String[] words = line.split("\t");
			// The cursor starts at 2, after the timestamp and duration. Example: fields ts, 5, 1,
			// a, 2.0, 0 give the item values [a=2.0] and an empty rate list.
			int[] wordIndex = new int[] {2};
			Date date = dateFormat.parse(words[0]);
			long duration = Long.parseLong(words[1]);
			List itemValues = parseValues(words, wordIndex);
			List rateValues = parseValues(words, wordIndex);
			return new ItemValuePairData(itemValues, rateValues, date, duration);
		} catch (NumberFormatException e) {
			throw new ParseException("Failed to parse line " + line + " - " + e.getMessage(), 0);
		} catch (ArrayIndexOutOfBoundsException e) {
			throw new ParseException("Failed to parse line " + line + " - " + e.getMessage(), 0);
		}
	}

	private static List parseValues(String[] words, int[] wordIndex) {
		List<NamedValue> values = new ArrayList<NamedValue>();
		int length = Integer.parseInt(words[wordIndex[0]++]);
		for (int i = 0; i < length; i++) {
			String name = words[wordIndex[0]++];
			values.add(new NamedValue(name, Double.parseDouble(words[wordIndex[0]++])));
		}
		return values;
	}

	public final String format(ItemValuePairData data) {
		StringBuffer sb = new StringBuffer();
		sb.append(dateFormat.format(data.timestamp));
		sb.append("\t").append(data.durationMillis);
		formatValues(sb, data.itemValues);
		formatValues(sb, data.rateValues);
		return sb.toString();
	}

	private static void formatValues(StringBuffer sb, List values) {
		sb.append("\t").append(values.size());
		for (NamedValue value : (List<NamedValue>) values) {
			// Names must hold no tab, since parse splits the whole line on tabs.
			sb.append("\t").append(value.name);
			sb.append("\t").append(value.value);
		}
	}

	public final String format(Object o) {
		return format((ItemValuePairData) o);
	}
}
