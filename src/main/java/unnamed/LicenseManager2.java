/*
 * Loads the stored license at startup, checks it for expiry and falls back to a free license when
 * none can be read or the user declines to renew. loadLicense reads the license through a Worker
 * task; on expiry it offers skip, enter a key or buy. Entering a key goes through
 * promptRegistrationKey, which activates online through registrationService or, after a remote
 * failure, through the two-step exchange in manualRegistration, and writes the returned text to
 * licenseFilePath(). A successful registration is followed by shutdown. The injected services must
 * be set before prompting or shutting down.
 */
package unnamed;

import foxtrot.Worker;

import java.awt.Dimension;
import java.awt.Font;
import java.io.File;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;

public final class LicenseManager2 {

	public final Logger log = Logger.getLogger("libo");

	/**
	 * Resolves to the config directory plus "licensedata.txt", made absolute; the writing and
	 * deleting code here both use this path.
	 */
	public static String licenseFilePath() {			
		return new File(AppPaths.getConfigPath(), "licensedata.txt").getAbsolutePath();		
	}

	private LicenseManager registrationService;

	/**
	 * Null until loadLicense or useFreeLicense runs; once loadLicense returns normally it is
	 * non-null.
	 */
	public LicenseInfo license;

	private MainController exitCommand;
	
	/**
	 * Set to true only when an expired license has been replaced by the free one.
	 */
	public boolean downgraded = false;

	@Inject public final void setRegistrationService(LicenseManager registrationService) {
		this.registrationService = registrationService;
	}

	@Inject public final void setExitCommand(MainController exitCommand) {
		this.exitCommand = exitCommand;
	}

	public final LicenseInfo getLicense() {
		return license;
	}
	
	public final void loadLicense() {
		boolean restartNeeded = false;
		try {
			// Worker.post runs the load task on a worker thread and hands its result back here; if
			// it throws, license keeps its previous value.
			license = (LicenseInfo) Worker.post(new LicenseLoadTask(this));
		} catch (IOException e) {
			// An unreadable file is only logged; on a first call license is still null, so the
			// free license is applied below.
			log.warn("Cannot parse license data, failed to read file " + licenseFilePath() + " - " + e.getMessage());				
		} catch (LicenseException e) {
			log.warn("License is bad " + e.getMessage());		
			JOptionPane.showMessageDialog(AppFrame.frame, Messages.getString("err.licinvalid.text") + "\n" + e.getMessage(), Messages.getString("err.licinvalid.title"), JOptionPane.WARNING_MESSAGE);
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		// A license that has not expired is kept as it is, with no dialog.
		if (license != null) {			
			if (isLicenseExpired(license)) {
				Date expiryDate = license.getExpiryDate();
				log.info("License expired.");
				Object[] options = new Object[] {
						Messages.getString("dlg.licexpired.skip"), 
						Messages.getString("dlg.licexpired.enternew"),
						Messages.getString("dlg.licexpired.buynew")};					
				int choice;
				// Option indexes are 0 skip, 1 enter a new key, 2 buy, with buy as the default
				// button; any other return, including a closed dialog, takes the skip branch.
				choice = JOptionPane.showOptionDialog(AppFrame.frame, TextUtils.wrapWords(Messages.format("dlg.licexpired.text", expiryDate), 90), Messages.getString("dlg.licexpired.title"), JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[2]);
				if (choice == 2) {
					// Buying still leads to the key prompt, so a purchased key can be entered
					// straight away.
					BrowserLauncher.openUrl(AppConfig.getBuyUrl());
					restartNeeded = promptRegistrationKey();
					if (restartNeeded) {
						shutdown();
					}
				} else if (choice == 1) {								
					restartNeeded = promptRegistrationKey();
					if (restartNeeded) {
						shutdown();
					}
				} else {
					log.info("Downgrading license to free version.");
				}
				// Reached after skip, a closed dialog or a cancelled registration; the expired
				// license is then replaced.
				if (restartNeeded == false) {
					downgraded = true;
		  		useFreeLicense();
		  	}						
			}
		} else {
  		// When no license was loaded at all, the free license is used and downgraded stays false.
  		useFreeLicense();
  	}			
	}
	
  public final boolean isDowngraded() {
  	return downgraded;
  }
	
	public final void useFreeLicense() {
  	// The free license is built from fixed arguments plus WordLists.getEntries().
  	license = new LicenseInfo(0, "", 'F', 0, "", WordLists.getEntries());
  }
    
  private static boolean isLicenseExpired(LicenseInfo license) {
  	// Lifetime licenses never expire, and because of the short-circuit their expiry date is not
  	// read.
  	if (!license.isLifetime() && (new Date().after(license.getExpiryDate()))) {
  		return true;
  	} else {
  		return false;
  	}
  }

  /**
   * Shows the same three-way expiry dialog as loadLicense, but leaves the license unchanged;
   * returns true only when a key was registered and shutdown was called.
   */
  private boolean handleExpiredLicense(Date expiryDate) {
		log.info("License expired.");
		Object[] options = new Object[] {
				Messages.getString("dlg.licexpired.skip"), 
				Messages.getString("dlg.licexpired.enternew"),
				Messages.getString("dlg.licexpired.buynew")};					
		int choice;
		choice = JOptionPane.showOptionDialog(AppFrame.frame, TextUtils.wrapWords(Messages.format("dlg.licexpired.text", expiryDate), 90), Messages.getString("dlg.licexpired.title"), JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[2]);
		if (choice == 2) {
			BrowserLauncher.openUrl(AppConfig.getBuyUrl());
			boolean restartNeeded = promptRegistrationKey();
			if (restartNeeded) {
				shutdown(); 
				return true;
			} else return false;
		} else if (choice == 1) {								
			boolean restartNeeded = promptRegistrationKey();
			if (restartNeeded) {
				shutdown(); 
				return true;
			} else return false;
		} else {
			log.info("Downgrading license to free version.");
			return false;
		}		
	}

  public static void deleteLicenseFile() {
		File licenseFile = new File(licenseFilePath());
		// The boolean result of delete is ignored, so a missing file raises no error.
		licenseFile.delete();
  }
  
	/**
	 * Returns true only after license text has been obtained and the success message shown, and
	 * false on any cancel. The panel and its text area are built once, so text that was rejected
	 * stays in place for the next try.
	 */
	public final boolean promptRegistrationKey() {
    String manualLicenseInfo = null;
    ContextTextArea dataArea = new ContextTextArea();
    dataArea.setFont(new Font("Monospaced", Font.PLAIN, 11));
    dataArea.setEditable(true);
    JScrollPane dataScroller = new JScrollPane(dataArea);
    dataScroller.setPreferredSize(new Dimension(350, 100));
		JPanel panel = new JPanel();
		panel.setLayout(new MigLayout("insets 0"));
		String label1s = Messages.getString("dlg.regkey.text");
		panel.add(new JLabel(label1s), "wrap");
		panel.add(dataScroller, "wrap");
		// A continue inside this do-while jumps to the condition check, so the loop ends as soon
		// as manualLicenseInfo holds text.
		do {
			int option = JOptionPane.showOptionDialog(AppFrame.frame, panel, Messages.getString("dlg.regkey.title"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null, null, null);
			if (option == JOptionPane.CANCEL_OPTION) {
				return false;
			}
			String regKey = dataArea.getText();
			try {
				// An invalid key shows a warning and the loop asks again.
				manualLicenseInfo = registrationService.activate(regKey); 
			} catch (LicenseException e) {
				JOptionPane.showMessageDialog(AppFrame.frame, Messages.getString("err.regkeyinvalid.text") + "\n" + e.getMessage(), Messages.getString("err.regkeyinvalid.title"), JOptionPane.WARNING_MESSAGE);							
			} catch (RemoteException e) {	    															
				String[] options = new String[] {Messages.getString("dlg.regserver.retry"), Messages.getString("dlg.regserver.manual"), Messages.getString("dlg.regserver.cancel")};    									
				int opt1; 
				// Option indexes are 0 retry, 1 manual registration, 2 cancel.
				opt1 = JOptionPane.showOptionDialog(AppFrame.frame, TextUtils.wrapWords(Messages.getString("dlg.regserver.text"), 90), Messages.getString("dlg.regserver.title"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[0]);
				if (opt1 == 2) {
					/* Cancel registration */
					return false;
				}
				try {
					// Retry skips manual registration and loops while the result is still null;
					// text returned by manual registration ends the loop through the condition;
					// null means the user cancelled.
					if (opt1 == 0 || (manualLicenseInfo = manualRegistration(regKey)) != null) {
						continue;
					} else {
						/* Cancel registration */
						return false;
					}					
				} catch (LicenseException e1) {
					// A LicenseException thrown while building the manual request is rethrown
					// unchecked.
					throw new RuntimeException(e1);
				}
			}						
		} while (manualLicenseInfo == null);
  	try {					
			File licFile = new File(licenseFilePath());
			// Missing parent directories are created first, because the write needs them to exist.
			if (!licFile.getParentFile().exists()) {
				log.debug("Creating directory " + licFile.getParentFile());
				licFile.getParentFile().mkdirs();
			}
			FileUtil.writeBytes(licenseFilePath(), manualLicenseInfo.getBytes("utf-8"));							
		} catch (Exception e) {
			// A failed write is only logged, and the method still reports success.
			log.error("Failed to store license data in " + licenseFilePath() + "-" + e.getMessage());
		}
		JOptionPane.showMessageDialog(AppFrame.frame, TextUtils.wrapWords(Messages.getString("dlg.regok.text"), 65), Messages.getString("dlg.regok.title"), JOptionPane.INFORMATION_MESSAGE);
		return true;
	}

	/**
	 * Runs two dialogs. Step 1 shows a request block, read-only, built from the key. Step 2 asks
	 * the user to paste license text and repeats until parseLicenseBlock accepts it. Returns the
	 * accepted text or null on cancel.
	 */
	private String manualRegistration(String regKey) throws LicenseException {
		String licInfo;
		String req = registrationService.buildMrcbBlock(regKey);
    ContextTextArea dataArea = new ContextTextArea();
    dataArea.setFont(new Font("Monospaced", Font.PLAIN, 11));
    dataArea.setEditable(false);
    dataArea.setText(req);
    JScrollPane dataScroller = new JScrollPane(dataArea);
    dataScroller.setPreferredSize(new Dimension(450, 200));
		JPanel panel = new JPanel();
		panel.setLayout(new MigLayout("insets 0"));
		String label1s = Messages.getString("dlg.manreg1.text1");
		panel.add(new JLabel(label1s), "wrap");
		String label2s = Messages.format("dlg.manreg1.text2", AppConfig.getSupportEmail());
		panel.add(new JLabel(label2s), "wrap");
		panel.add(dataScroller, "wrap");
		// The same title key is formatted as step 1 of 2 here and as 2 of 2 below.
		String title = Messages.format("dlg.manreg1.title", 1, 2);
		int option1 = JOptionPane.showOptionDialog(AppFrame.frame, panel, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null, new String[] {Messages.getString("dlg.manreg1.next"), Messages.getString("dlg.manreg1.cancel")}, null);
		// index 1 is the "cancel" entry of the custom options
		if (option1 == 1) {			
			log.info("Manual registration canceled.");
			return null;
		}
		// Each pass builds a fresh, empty text area, so rejected text is not carried into the next
		// attempt.
		for (;;) {								 
	    dataArea = new ContextTextArea();
	    dataArea.setFont(new Font("Monospaced", Font.PLAIN, 11));
	    dataArea.setEditable(true);
	    dataScroller = new JScrollPane(dataArea);
	    dataScroller.setPreferredSize(new Dimension(450, 300));
			panel = new JPanel();
			panel.setLayout(new MigLayout("insets 0"));
			panel.add(new JLabel(Messages.format("dlg.manreg2.text1", AppConfig.getSupportEmail())), "wrap");
			panel.add(new JLabel(Messages.getString("dlg.manreg2.text2")), "wrap");
			panel.add(dataScroller, "wrap");
			title = Messages.format("dlg.manreg1.title", 2, 2);
			int option2 = JOptionPane.showOptionDialog(AppFrame.frame, panel, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null, new String[] {Messages.getString("dlg.manreg2.finish"), Messages.getString("dlg.manreg2.cancel")}, null);
			if (option2 == 1) {			
				log.info("Manual registration canceled.");
				return null;
			}
			licInfo = dataArea.getText();
			try {
				// The parse result is discarded; the call only checks the text, and any
				// LicenseException sends the user back to paste again.
				LicenseManager.parseLicenseBlock(licInfo);
			} catch (LicenseException e) {
				JOptionPane.showMessageDialog(AppFrame.frame, Messages.getString("err.licdatainvalid.text") + "\n" + e.getMessage(), Messages.getString("err.licdatainvalid.title"), JOptionPane.WARNING_MESSAGE);							
				continue;
			}					
			break;
		}
		return licInfo;
	}

	/**
	 * Offers the same skip, enter-key or buy choice as the expiry dialog, but skipping leaves the
	 * license untouched.
	 */
	public final void showUpgradeNag() {
		Object[] options = new Object[] {Messages.getString("dlg.nagupgrade.skip"), Messages.getString("dlg.nagupgrade.enter"), Messages.getString("dlg.nagupgrade.buynew")};					
		int choice;
		choice = JOptionPane.showOptionDialog(AppFrame.frame, TextUtils.wrapWords(Messages.getString("dlg.nagupgrade.text"), 90), Messages.getString("dlg.nagupgrade.title"), JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, options[2]);
		if (choice == 2) {
			BrowserLauncher.openUrl(AppConfig.getBuyUrl());
			boolean restartNeeded = promptRegistrationKey();
			if (restartNeeded) {
				shutdown(); 
				return;
			} else return;
		} else if (choice == 1) {								
			boolean restartNeeded = promptRegistrationKey();
			if (restartNeeded) {
				shutdown(); 
				return;
			} else return;
		} 
	}
	
	public final void showRenewalReminder() {
		Object[] options = new Object[] {Messages.getString("dlg.nagreminder.skip"), Messages.getString("dlg.nagreminder.contact")};					
		int choice;
		// Needs license to be set and to carry an expiry date.
		choice = JOptionPane.showOptionDialog(AppFrame.frame, TextUtils.wrapWords(Messages.format("dlg.nagreminder.text", license.getExpiryDate()), 90), Messages.getString("dlg.nagreminder.title"), JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[1]);
		if (choice == 1) {
			// The license id is appended to a fixed subject query on the contact URL.
			BrowserLauncher.openUrl(AppConfig.getContactUrl() + "?subject=Renew+license+" + license.licenseId);
			return;
		}		
	}

	public final void shutdown() {
		// Uses the injected exit command when present and otherwise ends the JVM with status 0.
		if (exitCommand != null) {			
			exitCommand.exit();
		} else System.exit(0);
	}

	/**
	 * Passes when the license lists no features or at least one feature is listed in WordLists,
	 * and throws only when features exist and none match. For example, 3 features with 0 listed
	 * throws, and 3 with 1 listed passes. Each element must be an IndexedLabel, or the cast fails.
	 */
	static void checkLicenseEntries(LicenseInfo license) throws LicenseException {
		int matches = 0;
		int licenseMismatches = 0;
		for (IndexedLabel feature : (ArrayList<IndexedLabel>) license.features) {
			if (WordLists.isListed(feature)) {
				matches++;
			} else licenseMismatches++;
		}
		if ((licenseMismatches == 0 && matches == 0)) return; 
		else if (matches == 0) {
			throw new LicenseException(Messages.getString("err.licdifferent"));
		}
	}

}
