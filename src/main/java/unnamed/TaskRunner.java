package unnamed;

import foxtrot.Job;
import foxtrot.Task;
import foxtrot.Worker;

import java.lang.reflect.InvocationTargetException;

import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

import lombok.SneakyThrows;

import org.apache.log4j.Logger;

/**
 * Provides helpers for running tasks on worker threads and on the AWT dispatch thread.
 */
public class TaskRunner
{
   private static final Logger log = Logger.getLogger(TaskRunner.class);

   /**
    * Posts the client code in the system event queue and blocks until
    * the code is finished on the AWT dispatch thread. Exceptions thrown
    * by the code are rethrown wrapped in a RuntimeException.
    */
   public static void runOnEdt(Runnable runnable)
   {
      // If interrupted, the call logs and returns without rethrowing, so the caller cannot tell
      // whether the runnable finished.
      try {
         SwingUtilities.invokeAndWait(runnable);
      }
      catch (InterruptedException e) {
         log.debug("interrupted exception " + e.getMessage(), e);
      }
      catch (InvocationTargetException ite) {
         // Unwraps the invocation wrapper so that the runnable's own exception becomes the cause.
         final Throwable cause = ite.getCause();
         throw new RuntimeException("Exception in swing task - " + cause.getMessage(), cause);
      }
   }

   /**
    * Runs a task on a worker thread while the AWT events keep being dispatched.
    */
   @SneakyThrows
   private static Object postTask(Task task)
   {
      return Worker.post(task);
   }

   @SneakyThrows
   public static Object runTaskBusyOn(RootPaneContainer container, Task task)
   {
      try {
         // The glass pane is grabbed before posting and released in finally, so it is freed even
         // when the task throws.
         GlassPane.grab(container);
         return Worker.post(task);
      }
      finally {
         GlassPane.release(container);
      }
   }

   @SneakyThrows
   public static Object runTask(Task task)
   {
      try {
         // Same as runTaskBusyOn, but with the default glass pane instead of a given container.
         GlassPane.grabDefault();
         return Worker.post(task);
      }
      finally {
         GlassPane.releaseDefault();
      }
   }

   /**
    * No glass pane is used, so the UI stays interactive while the job runs.
    */
   public static Object runJob(Job job)
   {
      return Worker.post(job);
   }

   private static Object runJobBusyOn(RootPaneContainer component, Job job)
   {
      try {
         GlassPane.grab(component);
         return Worker.post(job);
      }
      finally {
         GlassPane.release(component);
      }
   }

   public static Object runJobWaiting(Job job)
   {
      try {
         GlassPane.grabDefault();
         return Worker.post(job);
      }
      finally {
         GlassPane.releaseDefault();
      }
   }

   public static Object runJobWithProgress(Job job)
   {
      // The timer is started just before the job and stopped in finally, so it runs only while the
      // job is in flight, even if the job throws.
      DelayedAction delayedAction = new DelayedAction();
      try {
         delayedAction.timer.start();
         return Worker.post(job);
      }
      finally {
         delayedAction.stop();
      }
   }
}
