/*
 * Gates the application on a license check. showAgreement first runs a check job behind a progress
 * display. Only when that job returns false does it build the agreement layout, with the text from
 * license.txt and accept and decline buttons. It then shows the window and reads the public
 * accepted flag once setVisible returns. On acceptance it runs an accept job; on decline it warns
 * the user and asks the injected controller to exit.
 */
package unnamed;

import java.awt.Font;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;

/**
 * A dialog that shows the license agreement text from the license file and lets the user
 * accept or decline it.
 */
public class LicenseAgreementDialog extends PersistentDialog {
    final Logger log = Logger.getLogger(getClass());
    /**
     * Injected through setListener. showAgreement calls exit on it when the user declines, so it
     * must be set before then.
     */
    public MainController listener;

    /** Whether the user accepted the displayed license agreement or not. */
    public boolean accepted = false;

    /** Event listener. */
    @Inject public void setListener(MainController listener) {
        this.listener = listener;
    }

    
    /** Construct dialog. */
    public LicenseAgreementDialog() {
        super(Messages.getString("dlg.LicenseAgreementDialog.title"), (byte) 0);
    }

    /** Run the license check and, if it fails, show the agreement and handle accept or decline. */
    public final void showAgreement() {
        // The job's result is cast to Boolean. A true result means the check passed, and the whole
        // dialog is neither built nor shown.
        Boolean apiSuccess = (Boolean)TaskRunner.runJobWithProgress(new LicenseCheckJob2(this));

        if (!apiSuccess) {
			String message = Messages.getString("dlg.LicenseAgreementDialog.text");
	        WrappedTextArea label = new WrappedTextArea(message);
	        add(label, "growx, wrap");

	        // text area
			JTextArea licenseTextArea = new JTextArea();
			licenseTextArea.setEditable(false);
			// readLicenseText throws a RuntimeException if the file is missing or unreadable,
			// which stops the dialog before it appears.
			licenseTextArea.setText(readLicenseText());
			licenseTextArea.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 12));
			licenseTextArea.setLineWrap(true);
			licenseTextArea.setWrapStyleWord(true);
			// Putting the caret and selection back at offset 0 after setText keeps the scroll pane
			// at the top of the text.
			licenseTextArea.setSelectionStart(0);
			licenseTextArea.setSelectionEnd(0);
			JScrollPane sp = new JScrollPane(licenseTextArea);
			sp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
			// In MigLayout terms, the scroll pane asks for 600 by 350 pixels and grows with the
			// dialog.
			add(sp, "grow, width 600, height 350, wrap");

		    // buttons at the end
	        JPanel buttonPanel = new JPanel();
        	buttonPanel.setLayout(new MigLayout("insets 0"));
        	JButton acceptBtn = new JButton(Messages.getString("dlg.LicenseAgreementDialog.accept"));
        	// Both buttons share size group "a", so MigLayout gives them the same width.
        	buttonPanel.add(acceptBtn, "sg a, gap unrelated");
        	JButton declineBtn = new JButton(Messages.getString("dlg.LicenseAgreementDialog.decline"));
        	buttonPanel.add(declineBtn, "sg a");
        	add(buttonPanel, "align center, gaptop 10, wrap");

		    // default button is decline
		    getRootPane().setDefaultButton(declineBtn);
		    
	        acceptBtn.addActionListener(new AcceptAction(this));
	        declineBtn.addActionListener(new DeclineAction(this));

	        // display dialog and wait for either accept or decline
	        pack();
	        pack();
	        sp.revalidate();
	
	        // The code below reads accepted straight after this call. That relies on setVisible
	        // blocking until AcceptAction or DeclineAction has closed the dialog.
	        setVisible(true);
	
			if (accepted) {
				// The acceptance is recorded through LicenseAcceptJob, run behind the same
				// progress display as the check.
				TaskRunner.runJobWithProgress(new LicenseAcceptJob(this));
			} else {
				// The warning is parented to AppFrame.frame and shown before the application
				// exits.
				JOptionPane.showMessageDialog(AppFrame.frame, Messages.getString("dlg.LicenseAgreementDialog.decline.text"),
						Messages.getString("dlg.LicenseAgreementDialog.decline.title"), JOptionPane.WARNING_MESSAGE);
				listener.exit();
			}
		}
    }


	private void restoreBounds() {
		String message = Messages.getString("dlg.LicenseAgreementDialog.text");
        WrappedTextArea label = new WrappedTextArea(message);
        add(label, "growx, wrap");

        // text area
		JTextArea licenseTextArea = new JTextArea();
		licenseTextArea.setEditable(false);
		licenseTextArea.setText(readLicenseText());
		licenseTextArea.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 12));
		licenseTextArea.setLineWrap(true);
		licenseTextArea.setWrapStyleWord(true);
		licenseTextArea.setSelectionStart(0);
		licenseTextArea.setSelectionEnd(0);
		JScrollPane sp = new JScrollPane(licenseTextArea);
		sp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		add(sp, "grow, width 600, height 350, wrap");

	    // buttons at the end
        JPanel buttonPanel = new JPanel();
    	buttonPanel.setLayout(new MigLayout("insets 0"));
    	JButton acceptBtn = new JButton(Messages.getString("dlg.LicenseAgreementDialog.accept"));
    	buttonPanel.add(acceptBtn, "sg a, gap unrelated");
    	JButton declineBtn = new JButton(Messages.getString("dlg.LicenseAgreementDialog.decline"));
    	buttonPanel.add(declineBtn, "sg a");
    	add(buttonPanel, "align center, gaptop 10, wrap");

	    // default button is decline
	    getRootPane().setDefaultButton(declineBtn);
	    
        acceptBtn.addActionListener(new AcceptAction(this));
        declineBtn.addActionListener(new DeclineAction(this));

        pack();
        pack();
        sp.revalidate();
		
	}

    /**
     * The path is built from ".", so license.txt is looked up in the process's working directory.
     * FileUtil.readBytes returning null counts as a missing file, and the exception message
     * includes the absolute path. An IOException is rethrown unchecked with its own message.
     */
    public static String readLicenseText() {
        String licenseFileName = "license.txt";
        String l = new File(".", licenseFileName).getAbsolutePath();

        String agreementText = "";
        try {
            byte[] licenseBytes = FileUtil.readBytes(l);
            if (licenseBytes != null) {
                agreementText = new String(licenseBytes, "UTF-8");
            } else {
                throw new RuntimeException("License file not found: " + l);
            }
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Utf-8 failed", e);
        } catch (IOException e) {
			throw new RuntimeException(e.getMessage(), e);
		}
		
		return agreementText;
	}
	

    /** Key prefix for this dialog. */
    @Override
    protected final String getKeyPrefix() {
        return "ui.LicenseAgreementDialog";
    }
}
