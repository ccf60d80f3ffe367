package unnamed;

import java.io.UnsupportedEncodingException;

import javax.swing.JOptionPane;

final class MessageDialogTask implements Runnable {
	private DispatchThread owner;

	MessageDialogTask(DispatchThread owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		String message = "x";

		try {
			// The hex text is decoded as UTF-8, which Java always supports, so the "x" fallback is
			// not shown in practice.
			message = new String(HexUtil.fromHex("4C6963656E736520696E76616C69642C2061626F7274696E672E"),
					"utf8");
		} catch (UnsupportedEncodingException e) {
			// S'not possible
		}

		JOptionPane.showMessageDialog(AppFrame.frame, message);

		// Published only after the modal dialog has been dismissed.
		this.owner.owner.eventBus.publish(new PublishResumeEvent());
	}
}
