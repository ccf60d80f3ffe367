package unnamed;

import java.io.UnsupportedEncodingException;

import javax.swing.JOptionPane;

final class MessageDialogTask implements Runnable {

	private DialogShowThread owner;

	MessageDialogTask(DialogShowThread owner) {
		this.owner = owner;
	}

	/**
	 * If the "utf8" charset were rejected, the placeholder "y" would be shown instead.
	 */
	public final void run() {
		String s = "y";
		try {
			s = new String( HexUtil.fromHex( "494E56414C4944204C4943454E53452C2041424F5254494E472E" ), "utf8" );
		} catch ( UnsupportedEncodingException e ) {}
		JOptionPane.showMessageDialog( AppFrame.frame, s );
		// Runs only after the modal dialog is closed.
		owner.dialog.listener.publish( new PublishResumeEvent() );
	}

}
