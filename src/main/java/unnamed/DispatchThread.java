/*
 * A thread whose run only queues a MessageDialogTask, built around this thread, onto the Swing
 * event thread.
 */
package unnamed;

import javax.swing.SwingUtilities;

final class DispatchThread extends Thread {
	
    @Override
    public final void run() {
		SwingUtilities.invokeLater(new MessageDialogTask(this));
	}
	 
	final ChartController2 owner;
	
	DispatchThread(ChartController2 owner) {
		this.owner = owner;
	}

}
