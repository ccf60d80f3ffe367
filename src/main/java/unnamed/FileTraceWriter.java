/*
 * Appends profiling records to a file, one tab-separated line each, prefixed IV for item/value
 * pairs, OT for open-table snapshots and PL for every item of a process-list batch. These
 * QueueWorker overrides only format and write the records. process flushes the buffered writer, so
 * lines reach the file when process runs or when the buffer fills.
 */
package unnamed;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

public final class FileTraceWriter extends QueueWorker {
   private QueryStatsLineCodec objectFormatter = new QueryStatsLineCodec();
   private BufferedWriter writer;
   private TsvLogLineCodec listItemFormatter = new TsvLogLineCodec();
   private ItemValueLineCodec valueFormatter = new ItemValueLineCodec();

   /**
    * FileWriter truncates an existing file; a failure to open it becomes an unchecked exception.
    */
   public FileTraceWriter(File file) {
      try {
         this.writer = new BufferedWriter(new FileWriter(file));
      } catch (IOException e) {
         throw new RuntimeException("Failed to open log file " + file, e);
      }
   }

   @Override
   protected final void handleValues(ItemValuePairData pair) {
      this.writeLine("IV" + '\t' + this.valueFormatter.format(pair));
   }

   private void writeLine(String str) {
      try {
         this.writer.write(str);
         this.writer.write("\n");
      } catch (IOException ex) {
         throw new RuntimeException(ex);
      }
   }

   @Override
   protected final void handleSnapshot(OpenTableSnapshotData snapshot) {
      this.writeLine("OT" + '\t' + this.objectFormatter.formatRecord(snapshot));
   }

   @Override
   protected final void handleBatch(List batch) {
      Iterator itemIt = batch.iterator();

      while(itemIt.hasNext()) {
         // Batch elements are cast, so any element that is not a ProcessListItem throws
         // ClassCastException.
         ProcessListItem item = (ProcessListItem)itemIt.next();
         this.writeLine("PL" + '\t' + this.listItemFormatter.formatLine(item));
      }

   }

   @Override
   protected final void process() {
      try {
         this.writer.flush();
      } catch (IOException e) {
         throw new RuntimeException(e);
      }
   }
}
