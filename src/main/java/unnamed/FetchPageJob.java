/*
 * A worker job that asks the TopIpsPanel's server model for the top 5 hosts in a range fixed when
 * the job is built.
 */
package unnamed;

import foxtrot.Job;

final class FetchPageJob extends Job
{
   private TimeRange range;
   private TopIpsPanel controller;


   FetchPageJob(TopIpsPanel controller, TimeRange range)
   {
      this.controller = controller;
      this.range = range;
   }

   public final Object run()
   {
      return controller.serverModel.findTopHosts(range, 5);
   }
}
