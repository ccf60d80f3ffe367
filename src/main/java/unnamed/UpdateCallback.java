/*
 * Base class for update dialog callbacks: start must be implemented, and every other hook only
 * logs at debug, so a subclass overrides just the hooks it needs. onDownloadComplete is final and
 * always only logs.
 */
package unnamed;

import org.apache.log4j.Logger;

abstract class UpdateCallback
{
	/**
	 * Because getClass() gives the runtime subclass, log entries carry the subclass name.
	 */
	final Logger log = Logger.getLogger(getClass());
	private UpdateDialogController listener;

	public abstract void start();

	public void onOkPressed() { log.debug("Empty okPressed called."); }

	public void onCancelPressed()
	{
		log.debug("Empty okPressed called.");
	}

	public void onError(String error)
	{
		log.debug("Empty onError called.");
	}
	
	public void onCancelAcknowledged()
	{
		log.debug("Empty onCancelAcknowledged called.");
	}

	public void onUpdatesAvailable()
	{
		log.debug("Empty onUpdatesAvailable called.");
	}

	public void onUpToDate()
	{
		log.debug("Empty onUpToDate called.");
	}
		
	public void checkForUpdates()
	{
		log.debug("Empty checkForUpdates called.");
	}
	
	public final void onDownloadComplete()
	{
		log.debug("Empty onDownloadComplete called.");
	}

	public void onInfoPressed()
	{
		log.debug("Empty infoPressed called.");
	}
}
