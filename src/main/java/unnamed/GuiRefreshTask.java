/*
 * Runnable queued by DocumentChangeListener that asks that listener's panel to refresh when it
 * runs.
 */
package unnamed;

final class GuiRefreshTask implements Runnable {

	private DocumentChangeListener owner;

	GuiRefreshTask( DocumentChangeListener owner ) {
		this.owner = owner;
	}

	public final void run() {
		owner.panel.requestRefresh();
	}

}
