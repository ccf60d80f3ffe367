/*
 * Checks the license with a server and, while the check fails, keeps the user in an options dialog
 * until it passes or the application is told to exit. validate, validateOnline and resetLicense
 * run job objects, each given this instance, through foxtrot's Worker.post and use the result it
 * returns. validate turns the returned status into a dialog and a boolean, and promptLicense tries
 * it silently before starting its loop.
 */
package unnamed;

import foxtrot.Worker;

import java.io.File;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * Validates the license online and prompts the user while validation is needed.
 * <ul>
 * <li> {@link #promptLicense()} - Asks the user until the license is validated or the app exits.</li>
 * <li> {@link #resetLicense()}</li>
 * <li> {@link #validateOnline()}</li>
 * <li> {@link #validate(boolean)} - Checks remotely that the license is valid.</li>
 * </ul>
 */
public class LicenseValidator {

    private Logger logger = Logger.getLogger(getClass());
    SessionInfo validator;
    ConfigurationStore licenseStore;
    public LicenseManager2 licenseFile;
    public MainController licenseListener;

    @Inject
    public void setLicenseListener(MainController stateChangeListener) {
        this.licenseListener = stateChangeListener;
    }

    @Inject
    public void setLicenseFile(LicenseManager2 licenseFileStorage) {
        this.licenseFile = licenseFileStorage;
    }

    @Inject
    public void setLicenseStore(ConfigurationStore licenseStore) {
        this.licenseStore = licenseStore;
    }

    @Inject
    public void setValidator(SessionInfo validator) {
        this.validator = validator;
    }

    /**
     * Runs LicenseCheckJob through Worker.post and returns its result as a boolean.
     */
    public final boolean validateOnline() {
        return (Boolean) Worker.post(new LicenseCheckJob(this));
    }

    public final void promptLicense() {
        // A silent check first, so a valid license shows no dialog at all.
        if (validate(true)) {
            return;
        }

        boolean ok = false;
        do {
            String validateLabel = Messages.getString("dlg.AckLicense.validate");
            String buyLabel = Messages.getString("dlg.AckLicense.buynew");
            String removeLabel = Messages.getString("dlg.AckLicense.remove");
            String quitLabel = Messages.getString("dlg.AckLicense.quit");
            Object[] options = {validateLabel, buyLabel, removeLabel, quitLabel};
            // The result is the index in options: 0 validate, 1 buy, 2 remove, 3 quit; closing the
            // dialog returns -1, which falls to the quit branch.
            int n = JOptionPane.showOptionDialog(AppFrame.frame,
                    TextUtils.wrapWords(Messages.getString("dlg.AckLicense.validationneeded.text"), 65),
                    Messages.getString("dlg.AckLicense.validationneeded.title"),
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.WARNING_MESSAGE,
                    null,
                    options,
                    options[0]);


            if (n == 0) {
                // Only a successful, non-quiet validation ends the loop; a failure has already
                // shown its reason, and the options dialog appears again.
                if (validate(false)) {
                    ok = true;
                }
            }
            else if (n == 1) {
                // Open the page for buying a new license
                BrowserLauncher.openUrl(AppConfig.getBuyUrl());

                // In case the user wants to enter registration key manually
                if (licenseFile.promptRegistrationKey()) {
                    // If promptRegistrationKey returns true the listener is told to exit;
                    // otherwise the loop shows the options dialog again.
                    licenseListener.exit();
                }
            }
            else if (n == 2) {
                // Remove the stored license file
                File file = new File(LicenseManager2.licenseFilePath());
                // The stored file is deleted first, then the stored flag is reset.
                file.delete();
                resetLicense();

                JOptionPane.showMessageDialog(AppFrame.frame, TextUtils.wrapWords(Messages.getString("dlg.AckLicense.removed.text"), 65),
                        Messages.getString("dlg.AckLicense.removed.title"), JOptionPane.INFORMATION_MESSAGE);

                licenseListener.exit();
            }
            else {
                // Quit
                licenseListener.exit();
            }
        }
        while (!ok);

    }

    /**
     * quiet suppresses every dialog; only statuses 1 and 100 return true, after resetLicense.
     * Statuses -100 and -4 show the contact-error message, and any other status shows the
     * server-invalid one.
     */
    public final boolean validate(boolean quiet) {
        // Asks the server whether the license is valid
        ScanStatus status = (ScanStatus) Worker.post(new RunJob(this));

        switch (status.status) {
            case -100:
            case -4:
                // Something went wrong, let user know error
                if (!quiet) {
                    JOptionPane.showMessageDialog(AppFrame.frame, Messages.getString("dlg.AckLicense.contacterror.text"),
                            Messages.getString("dlg.AckLicense.contacterror.title"), JOptionPane.WARNING_MESSAGE);
                }
                break;
            case 1:
            case 100:
                // License is valid
                resetLicense();

                if (!quiet) {
                    JOptionPane.showMessageDialog(AppFrame.frame, Messages.getString("dlg.AckLicense.validationsuccess.text"),
                            Messages.getString("dlg.AckLicense.validationsuccess.title"), JOptionPane.INFORMATION_MESSAGE);
                }
                return true;
            default:
                if (!quiet) {
                    JOptionPane.showMessageDialog(AppFrame.frame, Messages.getString("dlg.AckLicense.serverinvalid.text"),
                            Messages.getString("dlg.AckLicense.serverinvalid.title"), JOptionPane.WARNING_MESSAGE);
                }
                break;
        }

        return false;
    }

    public final void resetLicense() {
        // Runs ClearFlagJob through Worker.post and ignores its result; both a valid license and
        // removal of the license file call it.
        Worker.post(new ClearFlagJob(this));
    }

}
