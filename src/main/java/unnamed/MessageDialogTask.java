/*
 * Runnable that shows a fixed message dialog over the main frame and then publishes a resume
 * event. Which constructor was used decides where the event goes. A task built with a
 * DialogShowThread publishes through that thread's dialog config. One built with a DispatchThread
 * publishes through its owner's event bus.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

import javax.swing.JOptionPane;

final class MessageDialogTask implements Runnable {
	private DispatchThread owner;

	private DialogShowThread owner2;

	MessageDialogTask(DispatchThread owner) {
		this.owner = owner;
	}

	MessageDialogTask(DialogShowThread owner) {
		this.owner2 = owner;
	}

	@Override
	public final void run() {
		if (owner2 != null) {
			runForDialog();
			return;
		}
		String message = "x";

		try {
			message = new String(HexUtil.fromHex("4C6963656E736520696E76616C69642C2061626F7274696E672E"),
					"utf8");
		} catch (UnsupportedEncodingException e) {
			// S'not possible
		}

		JOptionPane.showMessageDialog(AppFrame.frame, message);

		this.owner.owner.eventBus.publish(new PublishResumeEvent());
	}

	private void runForDialog() {
		String s = "y";
		try {
			s = new String( HexUtil.fromHex( "494E56414C4944204C4943454E53452C2041424F5254494E472E" ), "utf8" );
		} catch ( UnsupportedEncodingException e ) {}
		JOptionPane.showMessageDialog( AppFrame.frame, s );
		owner2.dialog.config.publish( new PublishResumeEvent() );
	}
}
