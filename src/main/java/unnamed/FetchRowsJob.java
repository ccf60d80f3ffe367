package unnamed;

import foxtrot.Job;

final class FetchRowsJob extends Job
{
   private TopIpsPanel controller;


   FetchRowsJob(TopIpsPanel controller)
   {
      this.controller = controller;
   }

   /**
    * Finds the top hosts for the panel's current window range on the worker thread.
    */
   public final Object run()
   {
      return controller.serverModel.findTopHosts(controller.rangeModel.getWindowRange(), 200);
   }
}
