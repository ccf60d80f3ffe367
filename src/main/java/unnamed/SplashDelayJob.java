package unnamed;

import foxtrot.Job;

/**
 * Waits a few seconds while the splash screen is shown.
 */
final class SplashDelayJob extends Job
{
	private final AppLauncher app;
	SplashDelayJob() { this.app = null; }

	@Override
	public final Object run()
	{
		try
		{
			// Waits 4000 ms, or 4 seconds. An interrupt ends the wait early and is otherwise
			// ignored.
			Thread.sleep(4000);
		} catch (InterruptedException e1)
		{
		}
				
		return null;
	}
}
