package unnamed;

import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Helpful functions for text handling.
 * 
 */
public final class TextUtils {

    /**
     * Wrap text by inserting newlines, if necessary to keep the width.
     * <p>
     * A line that gets too long is broken at its last space. If the line
     * has no space then a newline is inserted at the width.
     * 
     * @param s the text to wrap
     * @param width the maximum width
     * 
     * @return text with inserted newlines, if any.
     */
    public static String wrapText(String s, int width) {
        // Precondition: width must be at least 1. At 0, a newline is inserted at every step and
        // the buffer keeps growing. A newline in the input starts a new line count.
        StringBuffer buf = new StringBuffer(s);

        // last space character
        int lastSpace = -1;
        // start of the current line
        int lastNewLine = 0;
        for (int i = 0; i < buf.length(); i++) {
            if (buf.charAt(i) == ' ') {
                lastSpace = i;
            } else if (buf.charAt(i) == '\n') {
                lastSpace = -1;
                lastNewLine = i + 1;
            }
            // Fires when the current line passes width characters. For example, width 10 and "aaaa
            // bbbb cccc" turn the space at index 9 into a newline, giving "aaaa bbbb\ncccc".
            if (i > (lastNewLine + width - 1)) {
                if (lastSpace != -1) {
                    buf.setCharAt(lastSpace, '\n');
                    lastNewLine = lastSpace + 1;
                    lastSpace = -1;
                } else {
                    // With no space to break at, the line is split at i, and the character at i
                    // starts the next line.
                    buf.insert(i, '\n');
                    lastNewLine = i + 1;
                }
            }
        }

        return buf.toString();
    }




    /**
     * Line wrap the string without inserting line feeds in the middle
     * of words, unless required to split the text. The left column will
     * be whitespace stripped if the text was wrapped.
     * 
     * @param s the string to wrap
     * @param lineWidth the desired line width
     * 
     * @return the wrapped text
     */
    public static String wrapWords(String s, int lineWidth) {
        // Word boundaries follow the message locale. Runs of spaces come back as segments of their
        // own.
        BreakIterator wordIterator = BreakIterator.getWordInstance(Messages.getLocale());
        wordIterator.setText(s);

        int lastBoundary = wordIterator.first();
        int boundary = wordIterator.next();

        int offset = 0;
        StringBuilder text = new StringBuilder();
        while (boundary != BreakIterator.DONE) {
            String word = s.substring(lastBoundary, boundary);
            // A word longer than the line at the start of a line gets a line to itself. offset
            // stays 0, so the next word starts a new line.
            if (offset == 0 && word.length() > lineWidth) {
                // This word is longer than the line width so we can't wrap.
                word = stripLeadingSpaces(word);
                text.append(word).append('\n');
            } else {
                if (offset + word.length() > lineWidth) {
                    // Word doesn't fit.
                    text.append('\n');
                    offset = 0;
                }
                if (offset == 0) {
                    // Leading spaces are dropped at the start of a line, so a space segment there
                    // becomes empty. For example, width 5 and "hello world" give "hello\nworld".
                    word = stripLeadingSpaces(word);
                }
                offset += word.length();
                text.append(word);
            }
            lastBoundary = boundary;
            boundary = wordIterator.next();
        }
        return text.toString();
    }


    /**
     * Strip trailing space
     * 
     * @param s the string to strip
     * 
     * @return a shorter string with spaces removed
     */
    @SuppressWarnings("unused")
    private static String stripTrailingSpaces(String s) {
        // Null and empty input are returned unchanged. Only ' ' is stripped, not tabs.
        if (s == null || "".equals(s)) {
            return s;
        } else {
            int i = s.length();
            while (i > 0 && s.charAt(i - 1) == ' ') {
                i--;
            }
            return s.substring(0, i);
        }
    }

    /**
     * Strip leading space
     *
     * @param s the string to strip
     * 
     * @return a shorter string with spaces removed
     */
    private static String stripLeadingSpaces(String s) {
        if (s == null || "".equals(s)) {
            return s;
        } else {
            int i = 0;
            while (i < s.length() && s.charAt(i) == ' ') {
                i++;
            }
            return s.substring(i);
        }
    }


    /**
     * Takes a multi-line text and adds spaces at end of the column
     * text of each column, so that the columns are easily correlated.
     * 
     * @param s the string to align
     * 
     * @return an aligned version of the string
     */
    public static String alignColumns(String s) {
        // Widths are the maximum over all lines, so every line pads its columns the same way. For
        // example, "a\tbb\nccc\td" gives widths [3,2], and the first line becomes "a    bb".
        List widths = columnWidths(s);
        StringBuilder buf = new StringBuilder();
        for (String line : s.split("\n")) {
            String[] columns = line.split("\t");
            for (int i = 0; i < columns.length; i++) {
                // The last column of each line is not padded. Every other column gets two extra
                // spaces after the widest entry.
                if (i < columns.length - 1) {
                    appendPadded(buf, columns[i], ((Integer)widths.get(i)).intValue() + 2);
                } else {
                    buf.append(columns[i]);
                }
            }
            // Every line ends with a newline, even when the input did not.
            buf.append("\n");
        }
        return buf.toString();
    }


    /**
     * Write col to the buffer with padding to match the width. 
     * 
     * @param buf the string buffer to append to
     * @param col the column to append
     * @param width the width to pad to
     */
    private static void appendPadded(StringBuilder buf, String col, int width) {
        buf.append(col);
        // A column wider than the width gives a negative padding, so nothing is added.
        int padding = width - col.length();
        for (int i = 0; i < padding; i++) {
            buf.append(" ");
        }
    }


    /**
     * Get the width of each column in the text.
     * 
     * @param s the string
     * 
     * @return a list of Integer widths, indexed by the column number
     */
    private static List columnWidths(String s) {
        List widths = new ArrayList();
        for (String line : s.split("\n")) {
            String[] columns = line.split("\t");
            for (int i = 0; i < columns.length; i++) {
                // A line with more columns than any before it extends the list of widths.
                if (widths.size() <= i) {
                    widths.add(Integer.valueOf(columns[i].length()));
                } else if (((Integer)widths.get(i)).intValue() < columns[i].length()) {
                    widths.set(i, columns[i].length());
                }
            }
        }
        return widths;
    }


    /**
     * Escape the argument string so that it can be displayed
     * as HTML.
     * 
     * @param arg the string to escape
     * @return the escaped string
     */
    public static String escapeHtml(String arg) {
        // "&" must be replaced first, or the "&" inside the later entities would be escaped again.
        // Null input throws NullPointerException.
        return arg
                .replaceAll("&", "&amp;")
                .replaceAll("<", "&lt;")
                .replaceAll(">", "&gt;")
                .replaceAll("\"", "&quot;");
    }

    /**
     * Join elements in a collection using a string separator
     * 
     * @param items the items to join
     * @param separator the separator to insert between elements
     * @return the joined string
     */
    public static String join(Collection items, String separator) {
        StringBuilder buf = new StringBuilder();
        Iterator i = items.iterator();
        // The separator goes only between items, so an empty collection gives "".
        while (i.hasNext()) {
            buf.append(i.next());
            if (i.hasNext()) {
                buf.append(separator);
            }
        }
        return buf.toString();
    }

}
