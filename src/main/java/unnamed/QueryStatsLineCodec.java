/*
 * Converts snapshot records to and from one tab-separated line: timestamp, duration, entry count,
 * then a name and a value for each entry. parse reads fields in exactly the order formatRecord
 * writes them, so the two must change together.
 */
package unnamed;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Converts to and from "TSV"-format strings.
 *
 */
public final class QueryStatsLineCodec implements ValueFormatter {

	/**
	 * Millisecond precision lets a timestamp survive a format-then-parse round trip unchanged.
	 */
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

	/**
	 * Parses the given line into a OpenTableSnapshotData instance.
	 *
	 * @param line
	 * @return OpenTableSnapshotData
	 * @throws ParseException
	 */
	public final OpenTableSnapshotData parse(String line) throws ParseException {
		if (line == null) throw new NullPointerException("line cannot be null");

		try {
			String[] words = line.split("\t");
			int wordIndex = 0;
			Date date = dateFormat.parse(words[wordIndex++]);
			long duration = Long.parseLong(words[wordIndex++]);
			List<NamedValue> values = new ArrayList<NamedValue>();
			// The count field drives the loop: for "... 2 a 1.0 b 2.5" it reads two pairs. Fields
			// after the last counted pair are ignored.
			int length = Integer.parseInt(words[wordIndex++]);
			for (int i=0; i < length; i++) {
				String name = words[wordIndex++];
				Double value = Double.parseDouble(words[wordIndex++]);
				values.add(new NamedValue(name, value));
			}
			return new OpenTableSnapshotData(values, date, duration);
		} catch (NumberFormatException e) {
			throw new ParseException("Failed to parse line " + line + " - " + e.getMessage(), 0);
		} catch (ArrayIndexOutOfBoundsException e) {
			throw new ParseException("Failed to parse line " + line + " - " + e.getMessage(), 0);
		}
	}

	public final String formatRecord(OpenTableSnapshotData record) {
		StringBuffer sb = new StringBuffer();
		sb.append(dateFormat.format(record.timestamp));
		sb.append("\t").append(record.duration);
		sb.append("\t").append(record.entries.size());

		for (NamedValue value: (List<NamedValue>) record.entries) {
			sb.append("\t").append(value.name);
			sb.append("\t").append(value.value);
		}
		return sb.toString();
	}

	public final String format(Object o) {
		return formatRecord((OpenTableSnapshotData) o);
	}
}
