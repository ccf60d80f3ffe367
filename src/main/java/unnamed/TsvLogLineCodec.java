/*
 * Converts process list entries to and from tab-separated lines with a millisecond timestamp
 * first. formatLine writes ten fields in a fixed order and parse reads them back in that same
 * order into a ProcessListItem. Bad numbers and missing fields both become ParseException.
 */
package unnamed;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class TsvLogLineCodec implements ValueFormatter {
   /**
    * SimpleDateFormat keeps parse and format state, so one codec instance should not be used from
    * several threads at once.
    */
   private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

   @Override
   public final ProcessListItem parse(String line) throws ParseException {
      if(line == null) {
         throw new NullPointerException("line cannot be null");
      } else {
         try {
            // The -1 limit keeps trailing empty fields, so an empty last column still yields an
            // element.
            String[] fields = line.split("\t", -1);
            Date created = this.dateFormat.parse(fields[0]);
            long threadId = Long.parseLong(fields[1]);
            String user = fields[2];
            String host = fields[3];
            int port = Integer.parseInt(fields[4]);
            String schema = fields[5];
            String command = fields[6];
            int time = Integer.parseInt(fields[7]);
            String state = fields[8];
            // the info column may itself contain tabs
            String info = joinFields("\t", fields, 9, fields.length - 1);
            return new ProcessListItem(command, created, host, port, info, schema, state, threadId, time, user);
         } catch (NumberFormatException e) {
            // Offset 0 is reported because the position of the failing field is not tracked.
            throw new ParseException("Failed to parse line " + line + " - " + e, 0);
         } catch (ArrayIndexOutOfBoundsException e) {
            throw new ParseException("Failed to parse line " + line + " - " + e, 0);
         }
      }
   }

   /**
    * Joins fields from index 9 through end with the separator: fields a and b at 9 and 10 give a,
    * tab, b. With exactly nine fields end is 8, the loop runs zero times and info is empty; with
    * fewer, fields[8] throws and parse reports a ParseException.
    */
   private static String joinFields(String separator, String[] fields, int begin, int end) {
      StringBuffer buffer = new StringBuffer();

      // The separator goes between elements but not after the last one.
      for(int i = 9; i <= end; ++i) {
         buffer.append(fields[i]);
         if(i < end) {
            buffer.append(separator);
         }
      }

      return buffer.toString();
   }

   /**
    * A null field is written as the text null, which parse would read back as that text for string
    * columns.
    */
   public final String formatLine(ProcessListItem item) {
      StringBuffer buffer = new StringBuffer();
      buffer.append(this.dateFormat.format(item.getCreated()));
      buffer.append("\t").append(item.getThreadId());
      buffer.append("\t").append(item.getUser());
      buffer.append("\t").append(item.getHost());
      buffer.append("\t").append(item.getPort());
      buffer.append("\t").append(item.getSchema());
      buffer.append("\t").append(item.getCommand());
      buffer.append("\t").append(item.getTime());
      buffer.append("\t").append(item.getState());
      buffer.append("\t").append(item.getInfo());
      return buffer.toString();
   }

   @Override
   public final String format(Object obj) {
      // Casts any argument to ProcessListItem, so another type throws ClassCastException.
      return this.formatLine((ProcessListItem)obj);
   }
}
