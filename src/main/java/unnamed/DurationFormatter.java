/*
 * Converts between second counts and Dates, and renders a millisecond duration as hh:mm:ss with a
 * localized day prefix.
 */
package unnamed;

import java.util.Date;

public final class DurationFormatter {

    private static Date toDate(int time) {
        // Casting to long before multiplying keeps second counts above about 2.1 million from
        // overflowing int.
        return new Date((long) time * 1000);
    }

    private static int toSeconds(Date time) {
        // Whole seconds since the epoch, truncated to int.
        return (int) (time.getTime() / 1000);
    }

    // Formats a duration in milliseconds as "10:05:00", prefixed by the days if there are any
    public static String formatDuration(long durationLong) {
        StringBuilder formattedTime = new StringBuilder();

        long dayLong = 24 * 60 * 60 * 1000;
        long hourLong = 60 * 60 * 1000;
        long minuteLong = 60 * 1000;
        long secondLong = 1000;

        // Example: 90061000 ms is 1 day, so the one-day message is added, then "01:01:01"; hours
        // are taken modulo 24 because whole days are already shown, and zero days adds no prefix.
        long durationDays = durationLong / dayLong;

        if (durationDays > 1) {
            formattedTime.append(Messages.format("comp.date.manydays", durationDays));
        }
        else if (durationDays == 1) {
            formattedTime.append(Messages.format("comp.date.oneday", durationDays));
        }

        // hours with leading zeros
        long durationHours = (durationLong / hourLong) % 24;
        if (durationHours < 10) {
            formattedTime.append("0");
        }
        formattedTime.append(durationHours);
        formattedTime.append(":");

        // minutes with leading zeros
        long durationMinutes = (durationLong / minuteLong) % 60;
        if (durationMinutes < 10) {
            formattedTime.append("0");
        }
        formattedTime.append(durationMinutes);
        formattedTime.append(":");

        // seconds with leading zeros
        long durationSeconds = (durationLong / secondLong) % 60;
        if (durationSeconds < 10) {
            formattedTime.append("0");
        }
        formattedTime.append(durationSeconds);

        return formattedTime.toString();
    }
}
