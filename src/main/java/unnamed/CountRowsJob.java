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
      // Finds the top tables for the window range taken from tableModel2, on the worker thread.
      return controller.rangeModel.findTopTables(controller.tableModel2.getWindowRange(), 200);
   }
}
