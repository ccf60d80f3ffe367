package unnamed;

import javax.swing.RootPaneContainer;
import javax.swing.SwingWorker;

/**
 * Helper that wires up {@link SwingWorker} when running a task on the Swing EDT. Grabs the UI whilst the task runs in a
 * background thread. <br>
 * To use, extend BusyWorker and fill in the {@link #doInBackground() } and {@link #onCompleted() } methods.
 */
public abstract class BusyWorker extends SwingWorker {
	/**
	 * The container whose UI is grabbed while the task runs.
	 */
	private RootPaneContainer container;

	/**
	 * The UI is grabbed in the constructor, not when the task starts. It stays grabbed until
	 * done() runs, and done() runs only if the worker is executed.
	 */
	public BusyWorker(final RootPaneContainer container) {
		super();
		this.container = container;
		GlassPane.grab(container);
	}

	@Override
	protected final void done() {
		// Released before onCompleted so the callback can use the UI or show dialogs. done() also
		// runs when the task fails.
		GlassPane.release(container);
		onCompleted();
	}

	/**
	 * Invoked on the EDT after the task has completed and the UI has been released.
	 */
	protected abstract void onCompleted();
}
