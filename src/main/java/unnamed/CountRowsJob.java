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
      // Finds the top tables for the window range taken from rangeModel, on the worker thread.
      return controller.statsSource.findTopTables(controller.rangeModel.getWindowRange(), 200);
   }
}
