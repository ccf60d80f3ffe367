/*
 * Shows and logs an uncaught throwable, choosing the handling from its root cause. A lock on the
 * database file leads to a warning and a normal exit, an internal database error leads to an error
 * dialog and exit code -1, and running out of memory frees memory, logs live-object counters and
 * offers a heap dump without exiting. Anything else is logged and shown as a warning while the
 * program keeps running.
 */
package unnamed;

import java.io.File;

import javax.swing.JOptionPane;

import org.h2.jdbc.JdbcSQLException;

final class ErrorReportTask implements Runnable
{

  ErrorReportTask(Throwable t, Thread thread)
  {
    this.throwable = t;
    this.thread = thread;
  }

  @Override
  public final void run()
  {
    // Dispatch is on the innermost cause, so an exception wrapped by other layers is still handled
    // by its real type.
    final Throwable t = ExceptionUtil.rootCause(throwable);

    // ConnectionPoolFactory throws ProjectException when the H2 file is locked, which is taken to
    // mean a second copy of the program is running.
    if (t instanceof ProjectException) // normal termination
    {
      UncaughtExceptionReporter.log.info("Another instance of this program is already running.");
      String message = Messages.getString("err.alreadyrunning.text");
      message = TextUtils.wrapWords(message, 80);
      JOptionPane.showMessageDialog(AppFrame.frame, message, Messages.getString("err.alreadyrunning.title"),
          JOptionPane.WARNING_MESSAGE);
      System.exit(0);
    }
    else if (t instanceof JdbcSQLException)
    {
      String message = Messages.getString("err.dberror.text");
      message = TextUtils.wrapWords(message, 80);
      message += "\n\n";
      message += t;
      UncaughtExceptionReporter.log.error("Internal database error on [" + thread.getName() + "]: " + message, throwable);
      JOptionPane.showMessageDialog(AppFrame.frame, UncaughtExceptionReporter.formatMessage(message), Messages.getString("err.dberror.title"),
          JOptionPane.ERROR_MESSAGE);
      System.exit(-1);
    }
    else if (t instanceof OutOfMemoryError)
    {
      // Memory is released first so that building the report string and showing dialogs can still
      // allocate.
      UncaughtExceptionReporter.freeMemory();

      StringBuilder builder = new StringBuilder();
      // Counters of tracked objects, given as instance counts and byte totals, are logged to show
      // which kind of data filled the heap.
      builder
        .append("OutOfMemory\n")
        .append("PLI " + ProcessListItem.liveInstances + ", " + ProcessListItem.liveBytes + "\n")
        .append("LI " + TrackedBuffer.liveCount + ", " + TrackedBuffer.totalBytes + "\n")
        .append("Q " + TrackedString.INSTANCE_COUNT + ", " + TrackedString.TOTAL_BYTES + "\n")
        .append("QE " + QueryExample.liveCount + ", " + QueryExample.liveBytes);

      System.gc();

      UncaughtExceptionReporter.log.error(builder.toString(), throwable);
      int result = JOptionPane.showOptionDialog(AppFrame.frame,
          "Unfortunately, Jet Profiler has run out of memory!"
              + "\nCould you please help by sending us a memory heap dump for debugging?", "Out Of Memory Error",
          JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE, null, null, JOptionPane.YES_OPTION);

      // Any other answer, including closing the dialog, skips the heap dump.
      if (result == JOptionPane.YES_OPTION)
      {
        File heapFile = null;
        try
        {
          heapFile = UncaughtExceptionReporter.dumpHeap();
          JOptionPane.showMessageDialog(AppFrame.frame, "A heap dump has been written to:" + "\n\n" + heapFile.getAbsolutePath()
              + "\n\n" + "Please email it to support@vendor.example. Thank you!", "Heap dump",
              JOptionPane.INFORMATION_MESSAGE);

        }
        catch (Exception e)
        {
          UncaughtExceptionReporter.log.error("Failed to dump heap - " + e.getMessage(), e);
          JOptionPane.showMessageDialog(AppFrame.frame, "Failed to dump heap - " + e.getMessage(), "Heap dump",
              JOptionPane.ERROR_MESSAGE);
        }
      }

      // No exit follows this branch; the user is only told to restart.
      JOptionPane.showMessageDialog(AppFrame.frame, "Since all memory is used, you will have to restart the application.",
          "Restart", JOptionPane.WARNING_MESSAGE);

    }
    else
    {
      String message = Messages.getString("err.unexpected.text");
      message = TextUtils.wrapWords(message, 80);
      message += "\n\n";
      message += t;
      // Unlike the other branches, this logs the original throwable's message but shows the root
      // cause in the dialog.
      UncaughtExceptionReporter.log.error("Uncaught exception on [" + thread.getName() + "]: " + throwable.getMessage(), throwable);
      JOptionPane.showMessageDialog(AppFrame.frame, UncaughtExceptionReporter.formatMessage(message), Messages.getString("err.unexpected.title"),
          JOptionPane.WARNING_MESSAGE);
    }
  }

  private Throwable throwable;

  private Thread thread;

}
