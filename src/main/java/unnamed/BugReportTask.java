/*
 * Sends the report list as a JSON-RPC reportBug call to the bug report URL; any exception is
 * logged at info and then swallowed.
 */
package unnamed;

import java.util.ArrayList;

final class BugReportTask implements Runnable
{
	private ArrayList reports;
	private BugReporter owner;
	
	BugReportTask(BugReporter owner, ArrayList reports)
	{
		this.owner = owner;
		this.reports = reports;
	}
	
	@Override
	public final void run()
	{
		owner.log.debug("Reporting bug " + reports);
		try
		{
			WebClient.callJsonRpc(AppConfig.getBugReportUrl(), "reportBug", reports.toArray(), 1);
		} catch (Exception e)
		{
			owner.log.info("Failed rb: " + e.getMessage(), e);
		}
		
	}

}
