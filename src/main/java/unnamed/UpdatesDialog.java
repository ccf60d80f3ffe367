/*
 * Builds an update-status dialog whose contents are driven by bindings. The controller's message
 * fills the text area, and the transfer counters drive the progress bar's value and maximum.
 * Controller flags enable the three buttons, and each click invokes a controller action. The
 * controller's visible property shows or hides the dialog. State changes arrive through
 * setUpdateModelState, which makes the bar indeterminate while checking. Both injected setters
 * must run before buildDialog, which reads model and transfer.
 */
package unnamed;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import net.miginfocom.swing.MigLayout;

/**
 * Dialog showing status of update checking and downloading.
 */
public class UpdatesDialog extends PersistentDialog {

    private JButton okButton = new JButton(Messages.getString("general.ok"));
    private JButton cancelButton = new JButton(Messages.getString("general.cancel"));
    private JButton infoButton = new JButton(Messages.getString("dlg.UpdatesDialog.moreinfo"));

    private UpdateDialogController model;
    private ProcessingCounters transfer;
    private JProgressBar progressBar;

    @Inject
    public void setModel(UpdateDialogController model) {
        this.model = model;
    }

    @Inject
    public void setTransfer(ProcessingCounters transfer) {
        this.transfer = transfer;
    }

    /**
     * Constructs the update dialog.
     */
    public UpdatesDialog() {
        super(Messages.getString("dlg.UpdatesDialog.title"), (byte) 0);
    }

    @Initializer
    public void buildDialog() {
        final JPanel panel = new JPanel();
        final WrappedTextArea descriptionArea = new WrappedTextArea();

        Bindings.bind(this.model, "message", descriptionArea, "text");

        this.progressBar = new UpdateProgressBar();
        // Maximum and value start at zero until the totalBytes and byteCounter bindings update
        // them.
        this.progressBar.setMaximum(0);
        this.progressBar.setValue(0);
        this.progressBar.setStringPainted(true);
        this.progressBar.setString("foo");
        Bindings.bind(this.transfer, "byteCounter", this.progressBar, "value");
        Bindings.bind(this.transfer, "totalBytes", this.progressBar, "maximum");
        // Binds the state to the updateModelState property, which this class's setUpdateModelState
        // handles.
        Bindings.bind(this.model, "state", this, "updateModelState");

        final JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new MigLayout("insets 0"));
        buttonPanel.add(this.cancelButton, "sg a, gap unrelated");
        buttonPanel.add(this.infoButton, "sg a, gap unrelated");
        buttonPanel.add(this.okButton, "sg a, gap unrelated");

        // Pressing Enter triggers OK.
        getRootPane().setDefaultButton(this.okButton);

        this.infoButton.addActionListener(Bindings.actionFor(this.model, "infoPressed"));
        Bindings.bind(this.model, "canInfo", this.infoButton, "enabled");
        this.cancelButton.addActionListener(Bindings.actionFor(this.model, "cancelPressed"));
        Bindings.bind(this.model, "canCancel", this.cancelButton, "enabled");
        this.okButton.addActionListener(Bindings.actionFor(this.model, "okPressed"));
        Bindings.bind(this.model, "canOk", this.okButton, "enabled");

        // The controller's visible flag decides when the dialog is shown.
        Bindings.bindAndSync(this.model, "visible", this, "visible");

        // One column, at least 400 and preferably 600 pixels wide, with no maximum.
        panel.setLayout(new MigLayout(
            "",
            "[400:600:]"));
        panel.add(descriptionArea, "grow, wrap, height 50");
        panel.add(this.progressBar, "grow, wrap");
        // The buttons sit right-aligned with a 30-pixel gap above them.
        panel.add(buttonPanel, "align right, gaptop 30, wrap");

        add(panel);
        pack();
    }

    @EventHandler
    public void setUpdateModelState(final UpdateState modelState) {
        // Only the two checking states show an indeterminate bar. Every other state shows bytes
        // against the total. A null state throws here.
        if (modelState.equals(UpdateState.CHECKING) || modelState.equals(UpdateState.CANCELLING_CHECKING)) {
            this.progressBar.setIndeterminate(true);
        } else {
            this.progressBar.setIndeterminate(false);
        }
    }

    @Override
    protected final String getKeyPrefix() {
        return "ui.UpdatesDialog";
    }

    @Override
    public void setVisible(final boolean visible) {
        super.setVisible(visible);
    }

    private static String UPDATE_MODEL_STATE = "updateModelState";
}
