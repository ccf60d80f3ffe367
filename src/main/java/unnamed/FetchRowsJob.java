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
    * Fetches rows for the panel's current window range on the worker thread.
    */
   public final Object run()
   {
      return controller.serverModel.findTopHosts(controller.rangeModel.getWindowRange(), 200);
   }
}
