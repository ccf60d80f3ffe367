package unnamed;

import foxtrot.Job;

final class CountRowsJob extends Job
{
   private TopTablesPanel controller;


   CountRowsJob(TopTablesPanel controller)
   {
      this.controller = controller;
   }

   public final Object run()
   {
      // Counts rows for the window range taken from rangeModel, on the worker thread.
      return controller.statsSource.countRows(controller.rangeModel.getWindowRange(), 200);
   }
}
