/*
 * Edits a list of saved connection entries, each with a server, a port, login details and an
 * optional SSH tunnel, and saves them through background jobs. Setter injection supplies the event
 * bus, time-range model and project manager, and then buildLayout builds the form and subscribes
 * to the bus. A ShowEvent calls open, which runs refresh to load the entries, pick
 * currentConnection, copy it into the fields and fill the list. Helper listener classes are built
 * with this dialog and work on its package-visible fields. confirmAndSave validates the form,
 * writes the fields back into currentConnection, saves, closes, and may offer a new project after
 * a rename.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionListener;
import java.beans.VetoableChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;

import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;
import org.bushe.swing.event.annotation.EventSubscriber;

/**
 * Most fields are package-private so that the listener classes built with this dialog can read and
 * change them.
 */
public class ConnectionSettings extends PersistentDialog
{
	final Logger log = Logger.getLogger(getClass());

	private JButton addButton = new JButton(Messages.getString("general.add"));
	private JButton copyButton = new JButton(Messages.getString("general.copy"));
	private JButton deleteButton = new JButton(Messages.getString("general.delete"));
	private ValidatingTextField nameField = new ValidatingTextField(this);
	JTextField serverField = new JTextField();
	ValidatingTextField portField = new ValidatingTextField(this);
	JTextField usernameField = new JTextField();
	JPasswordField passwordField = new JPasswordField();
	JRadioButton useTunnelYesButton = new JRadioButton(Messages.getString("general.yes"), false);
	private JRadioButton useTunnelNoButton = new JRadioButton(Messages.getString("general.no"), false);
	JTextField sshUsernameField = new JTextField();
	JTextField sshServerField = new JTextField();
	ValidatingTextField sshPortField = new ValidatingTextField(this);
	JLabel sshKeyLabel = new JLabel();
	/**
	 * Holds either the key file path or the tunnel password, depending on the selected auth type,
	 * so the path is also read back with getPassword.
	 */
	JPasswordField sshCredentialField = new JPasswordField();
	JRadioButton sshKeyAuthButton = new JRadioButton(Messages.getString("field.sshauthtype.key"), false);
	JRadioButton sshPasswordAuthButton = new JRadioButton(Messages.getString("field.sshauthtype.password"), false);
	JButton chooseKeyButton = new JButton(Messages.getString("dlg.ConnectionSettingsDialog.choose"));
	JLabel sshKeyPassLabel = new JLabel(Messages.getString("field.sshkeypass"));
	JPasswordField sshKeyPassphraseField = new JPasswordField();
	private JButton okButton = new JButton(Messages.getString("general.ok"));
	private JButton cancelButton = new JButton(Messages.getString("general.cancel"));
	private JButton recordButton = new JButton(Messages.getString("dlg.ConnectionSettingsDialog.record"));
	private JButton testButton = new JButton(Messages.getString("dlg.ConnectionSettingsDialog.test"));
	JProgressBar progressBar;
	/**
	 * The entry being edited. It stays null until refresh runs, and copyConnectionIntoFields and
	 * readFieldsIntoConnection dereference it.
	 */
	ConnectionInfo2 currentConnection;
	/**
	 * A LinkedHashSet keeps the load order, which refresh reuses as the list order. Each refresh
	 * replaces the whole set.
	 */
	LinkedHashSet connections = new LinkedHashSet();
	DefaultListModel listModel;
	JList connectionList;
	ProjectManager projectManager;
	TimeRangeModel rangeModel;
	/**
	 * The name selected when the dialog last opened. confirmAndSave compares it with the saved
	 * name to detect a rename.
	 */
	String originalConnectionName = "";
	ConfigHolder eventBus;

	/**
	 * These listeners are built during field initialisation, before any setter injection, and are
	 * only attached in buildLayout.
	 */
	private ActionListener okListener = new AccessCheckAction(this);
	private ActionListener recordListener = new PublishStatusAction(this);
	private ActionListener testListener = new RunQueryAction2(this);
	private ActionListener cancelListener = new DisposeFrameAction(this);
	private ListSelectionListener connectionSelectionListener = new ConnectionSelectionListener(this);
	private ActionListener addListener = new AddConnectionAction(this);
	private ActionListener copyListener = new DuplicateConnectionListener(this);
	private ActionListener deleteListener = new DeleteConnectionListener(this);
	private VetoableChangeListener nameVetoListener = new ConnectionNameVetoListener(this);
	private ActionListener tunnelListener = new SshEnableListener(this);
	private ActionListener sshAuthListener = new SshAuthTypeListener(this);
	private VetoableChangeListener portVetoListener = new PortValidator();
	/**
	 * Field initialisers run in textual order, so sshCredentialField is already set here. Moving
	 * this line above its declaration would pass null.
	 */
	private ActionListener chooseKeyListener = new ChooseKeyAction(sshCredentialField);

	/**
	 * Must be called before buildLayout, which uses eventBus at once.
	 */
	@Inject
	public void setEventBus(ConfigHolder eventBus)
	{
		this.eventBus = eventBus;
	}

	@Inject
	public void setRangeModel(TimeRangeModel rangeModel)
	{
		this.rangeModel = rangeModel;
	}

	@Inject
	public void setProjectManager(ProjectManager projectManager)
	{
		this.projectManager = projectManager;
	}

	public ConnectionSettings()
	{
		super(Messages.getString("dlg.ConnectionSettingsDialog.title"), (byte) 0);
	}

	/**
	 * Builds the whole layout. eventBus must already be injected, because it is used on the
	 * first line.
	 */
	@Initializer
	public void buildLayout()
	{
		// Registers this object's @EventSubscriber methods, such as open, with the bus.
		eventBus.subscribeAnnotated(this);

		JPanel bookmarkPanel = new JPanel(new MigLayout("", "", "[grow]10[]"));
		bookmarkPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("dlg.ConnectionSettings.bookmarks")));

		// This empty model is a placeholder that refresh replaces on each opening.
		connectionList = new JList(new DefaultListModel());
		connectionList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		connectionList.setVisibleRowCount(-1);
		connectionList.addListSelectionListener(connectionSelectionListener);
		JScrollPane connectionListScroller = new JScrollPane(connectionList);
		bookmarkPanel.add(connectionListScroller, "width 250::, height 120::, grow, wrap");

		JPanel buttonPanel = new JPanel(new MigLayout("insets 0"));
		buttonPanel.add(addButton, "sg a, width 100::");
		buttonPanel.add(copyButton, "sg a, gap unrelated");
		buttonPanel.add(deleteButton, "sg a, gap unrelated");
		addButton.addActionListener(addListener);
		copyButton.addActionListener(copyListener);
		deleteButton.addActionListener(deleteListener);
		bookmarkPanel.add(buttonPanel, "wrap");

		// Four columns: right-aligned labels, then value fields at least 150 wide, then the port
		// label and the narrow port field.
		JPanel connectionPanel = new JPanel(new MigLayout("", "[align right][150::][][]", "[]15[][][]20[][][][][][]20[]20"));
		connectionPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("dlg.ConnectionSettingsDialog.connection")));

		connectionPanel.add(new JLabel(Messages.getString("field.connection")));
		connectionPanel.add(nameField, "wrap, grow, span 3");
		connectionPanel.add(new JLabel(Messages.getString("field.server")));
		connectionPanel.add(serverField, "grow");
		connectionPanel.add(new JLabel(Messages.getString("field.port")), "align right, gap related");
		connectionPanel.add(portField, "wrap, width 50!");
		connectionPanel.add(new JLabel(Messages.getString("field.username")));
		connectionPanel.add(usernameField, "wrap, grow");
		connectionPanel.add(new JLabel(Messages.getString("field.password")));
		connectionPanel.add(passwordField, "wrap, grow");
		// The SSH rows are added only when the trilead SSH class can be loaded. The tunnel and
		// auth components are still created and wired, so copyConnectionIntoFields and
		// readFieldsIntoConnection work either way.
		boolean sshAvailable = true;

		try
		{
			// Only the success of the lookup matters. Class.forName also initialises the class if
			// it is found.
			Class.forName("com.trilead.ssh2.Connection");
		}
		catch (ClassNotFoundException e)
		{
			sshAvailable = false;
		}

		JPanel authPanel = new JPanel(new MigLayout("insets 0", "[]20[]"));
		ButtonGroup tunnelGroup = new ButtonGroup();
		tunnelGroup.add(useTunnelYesButton);
		tunnelGroup.add(useTunnelNoButton);
		authPanel.add(useTunnelYesButton, "");
		authPanel.add(useTunnelNoButton, "");

		if (sshAvailable)
		{
			connectionPanel.add(new JLabel(Messages.getString("field.usesshtunnel")));
			connectionPanel.add(authPanel, "grow, wrap, span 3");
			connectionPanel.add(new JLabel(Messages.getString("field.sshserver")));
			connectionPanel.add(sshServerField, "grow");
			connectionPanel.add(new JLabel(Messages.getString("field.sshport")), "align right, gap related");
			connectionPanel.add(sshPortField, "wrap, width 50!");
			connectionPanel.add(new JLabel(Messages.getString("field.sshusername")));
			connectionPanel.add(sshUsernameField, "wrap, grow");
			// This label's row is completed by authTypePanel in the second sshAvailable block, so
			// the two blocks must stay in this order.
			connectionPanel.add(new JLabel(Messages.getString("field.sshauthtype")));
		}

		JPanel authTypePanel = new JPanel(new MigLayout("insets 0", "[]20[]"));
		ButtonGroup authTypeGroup = new ButtonGroup();
		authTypeGroup.add(sshKeyAuthButton);
		authTypeGroup.add(sshPasswordAuthButton);
		sshKeyAuthButton.addActionListener(sshAuthListener);
		sshPasswordAuthButton.addActionListener(sshAuthListener);
		authTypePanel.add(sshKeyAuthButton, "");
		authTypePanel.add(sshPasswordAuthButton, "");

		if (sshAvailable)
		{
			connectionPanel.add(authTypePanel, "grow, wrap, span 3");
			connectionPanel.add(sshKeyLabel);
			connectionPanel.add(sshCredentialField, "grow");
			connectionPanel.add(chooseKeyButton, "grow, wrap");
			connectionPanel.add(sshKeyPassLabel);
			connectionPanel.add(sshKeyPassphraseField, "wrap, grow");
		}

		this.chooseKeyButton.addActionListener(chooseKeyListener);
		// The tunnel buttons get tunnelListener only afterwards, so this click sets the default
		// without firing it. The auth buttons already have sshAuthListener, so the next click does
		// fire it.
		this.useTunnelNoButton.doClick();
		this.sshPasswordAuthButton.doClick();
		this.useTunnelYesButton.addActionListener(tunnelListener);
		this.useTunnelNoButton.addActionListener(tunnelListener);
		this.nameField.addVetoableChangeListener(nameVetoListener);
		// One PortValidator instance is shared by both port fields.
		this.portField.addVetoableChangeListener(portVetoListener);
		this.sshPortField.addVetoableChangeListener(portVetoListener);
		this.progressBar = new JProgressBar();
		this.progressBar.setStringPainted(false);
		// The bar starts full, at 100 of 100.
		this.progressBar.setValue(100);
		this.progressBar.setMaximum(100);

		JPanel progressPanel = new JPanel(new BorderLayout());
		progressPanel.add(this.progressBar, "Center");
		// span 4 stretches the bar across all four columns of connectionPanel.
		connectionPanel.add(progressPanel, "span 4, align center, wrap, width 80%");

		JPanel buttonBar = new JPanel(new MigLayout("insets 0"));
		buttonBar.add(cancelButton, "sg a, width 100::");
		buttonBar.add(testButton, "sg a, gap unrelated");
		buttonBar.add(recordButton, "sg a, gap unrelated");
		buttonBar.add(okButton, "sg a, gap unrelated");
		okButton.addActionListener(okListener);
		cancelButton.addActionListener(cancelListener);
		recordButton.addActionListener(recordListener);
		testButton.addActionListener(testListener);

		Container contentPane = getContentPane();
		contentPane.setLayout(new MigLayout("", "[]10[]", ""));
		contentPane.add(new HeaderLabel(Messages.getString("dlg.ConnectionSettingsDialog.info")), "growx, span 2, align left, wrap");
		contentPane.add(bookmarkPanel, "growy");
		contentPane.add(connectionPanel, "wrap");
		contentPane.add(buttonBar, "span 2, align right, wrap, gapy 10");

		pack();
		pack();
		setResizable(false);
	}

	@EventSubscriber
	public void open(ShowEvent event)
	{
		// Runs before setVisible, so the fields and list already show the stored data when the
		// dialog appears.
		refresh();
		// Pressing Enter triggers the record button, not OK. Closing the dialog clears the default
		// button, so it is set on every opening.
		this.getRootPane().setDefaultButton(this.recordButton);
		setVisible(true);
	}

	private void refresh()
	{
		// The job's result is cast to List and copied into a new set, which drops entries that are
		// equal by equals.
		connections = new LinkedHashSet((List)TaskRunner.runJobWithProgress(new LoadConnectionsJob(this)));
		String name = (String)TaskRunner.runJobWithProgress(new GetSelectedConnectionNameJob(this));
		this.originalConnectionName = name;
		ConnectionInfo2 info = findConnection(name);

		// If the selected name is missing, a default entry with that name is edited instead. It is
		// not added to connections, so the list selection at the end matches nothing.
		if (info == null)
		{
			this.log.error("Couldn't find selected connection info with name: " + name);
			info = ConnectionInfo2.createDefault();
			info.name = name;
		}

		this.currentConnection = info;
		// copyConnectionIntoFields reads currentConnection, so it must run after the assignment above.
		this.copyConnectionIntoFields();
		DefaultListModel listModel = new DefaultListModel();

		Iterator itr = connections.iterator();

		while (itr.hasNext())
		{
			ConnectionInfo2 cur = (ConnectionInfo2)itr.next();
			listModel.addElement(cur);
		}

		this.listModel = listModel;
		this.connectionList.setModel(this.listModel);
		this.connectionList.setSelectedValue(info, true);
	}

	/**
	 * Linear scan with an exact, case-sensitive name match. Returns the first match, or null when
	 * none matches.
	 */
	final ConnectionInfo2 findConnection(String name)
	{
		ConnectionInfo2 current;

		for (Iterator iter = this.connections.iterator(); iter.hasNext(); )
		{
			if ((current = (ConnectionInfo2)iter.next()).name.equals(name))
				return current;
		}

		return null;
	}

	/**
	 * The doClick calls fire the tunnel and auth listeners just as a user click would. The auth
	 * button is clicked before the credential text is filled in.
	 */
	final void copyConnectionIntoFields()
	{
		ConnectionInfo2 connection = currentConnection;
		nameField.setText(connection.name);
		serverField.setText(connection.host);
		portField.setText(String.valueOf(connection.port));
		usernameField.setText(connection.username);
		// password, tunnelPassword and keyPassphrase must be non-null arrays, because new
		// String(char[]) dereferences its argument.
		passwordField.setText(new String(connection.password));

		if (connection.tunnelEnabled)
			useTunnelYesButton.doClick();
		else
			useTunnelNoButton.doClick();

		// Any authType other than KEY, including null, is shown as password authentication.
		if (AuthType.KEY.equals(connection.authType))
		{
			sshKeyAuthButton.doClick();
			sshCredentialField.setText(connection.keyFile);
		}
		else
		{
			sshPasswordAuthButton.doClick();
			sshCredentialField.setText(new String(connection.tunnelPassword));
		}

		sshServerField.setText(connection.tunnelHost);
		sshPortField.setText(String.valueOf(connection.tunnelPort));
		sshUsernameField.setText(connection.tunnelUser);
		sshKeyPassphraseField.setText(new String(connection.keyPassphrase));
	}

	private void saveConnection()
	{
		// Fields are copied into currentConnection before the save job runs.
		readFieldsIntoConnection();
		TaskRunner.runJobWithProgress(new SaveConnectionsJob(this));
	}

	/**
	 * Integer.parseInt throws NumberFormatException if either port field is empty or not a decimal
	 * int, so validateFields must have passed first.
	 */
	final void readFieldsIntoConnection()
	{
		// Only the name is trimmed; host and user names are stored exactly as typed.
		this.currentConnection.name = this.nameField.getText().trim();
		this.currentConnection.host = this.serverField.getText();
		this.currentConnection.port = Integer.parseInt(this.portField.getText());
		this.currentConnection.username = this.usernameField.getText();
		this.currentConnection.password = this.passwordField.getPassword();
		this.currentConnection.tunnelEnabled = this.useTunnelYesButton.isSelected();
		this.currentConnection.tunnelHost = this.sshServerField.getText();
		this.currentConnection.tunnelPort = Integer.parseInt(this.sshPortField.getText());
		this.currentConnection.tunnelUser = this.sshUsernameField.getText();

		if (this.sshKeyAuthButton.isSelected())
		{
			// Only one tunnel credential is kept: choosing key auth clears the stored tunnel
			// password, and choosing password auth clears keyFile.
			this.currentConnection.setAuthType(AuthType.KEY);
			this.currentConnection.tunnelPassword = new char[0];
			this.currentConnection.keyFile = new String(this.sshCredentialField.getPassword());
		}
		else
		{
			this.currentConnection.setAuthType(AuthType.PASSWORD);
			this.currentConnection.tunnelPassword = this.sshCredentialField.getPassword();
			this.currentConnection.keyFile = "";
		}

		// The passphrase is stored whichever auth type is chosen.
		this.currentConnection.keyPassphrase = this.sshKeyPassphraseField.getPassword();
	}

	/**
	 * Returns false and leaves the dialog open when validation fails. Otherwise it saves and
	 * closes. For example, if the dialog opened on "prod", the name is changed to "prod2" and the
	 * data range is not empty, the user is asked whether to start a new project. A name typed as "
	 * prod " is trimmed to "prod" and counts as unchanged.
	 */
	boolean confirmAndSave()
	{
		if (!validateFields())
			return false;

		saveConnection();
		dispose();

		boolean nameChanged = !originalConnectionName.equals(currentConnection.name);

		if (nameChanged && !rangeModel.getDataRange().isEmpty())
		{
			int doStartNew = JOptionPane.showConfirmDialog(this, TextUtils.wrapWords(Messages.getString("dlg.connchanged.text"), 65), Messages.getString("dlg.connchanged.title"), JOptionPane.YES_NO_OPTION);

			if (doStartNew == JOptionPane.YES_OPTION)
				this.projectManager.newProject();
		}

		return true;
	}

	/**
	 * True when the edited name differs from the name selected at opening.
	 */
	private boolean nameChanged()
	{
		if (!this.originalConnectionName.equals(this.currentConnection.name))
			return true;

		return false;
	}

	/**
	 * True when the time-range model holds a non-empty data range.
	 */
	private boolean hasDataRange()
	{
		if (!this.rangeModel.getDataRange().isEmpty())
			return true;

		return false;
	}

	/**
	 * Asks how to handle an unknown or changed SSH host key. Option 0 saves the key to the known
	 * hosts file, 1 adds it for this session only, and 2 or closing the dialog cancels. Any other reason is wrapped and
	 * rethrown.
	 */
	private static void showHostKeyDialog(HostKeyException e)
	{
		if (ChangeType.NEW.equals(e.reason))
		{
			// The three labels set the buttons, and showOptionDialog returns the index of the one
			// pressed. options[2], cancel, is the initial choice.
			String[] options = new String[] { Messages.getString("general.yes"), Messages.getString("dlg.knownhostsnew.addtemporarily"), Messages.getString("general.cancel") };
			// The dialog text shows the hex form of the key data and the first entry of
			// e.key.names, so names must hold at least one element.
			String fingerprint = HexUtil.toHex(e.key.data);
			int option = JOptionPane.showOptionDialog(AppFrame.frame, TextUtils.wrapWords(Messages.format("dlg.knownhostsnew.text", e.key.names[0], fingerprint), 95), Messages.getString("dlg.knownhostsnew.title"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[2]);

			if (option == 0)
			{
				try
				{
					// An IOException becomes an unchecked exception that carries the original
					// message text.
					KnownHostsVerifier.saveHostKey(new File(MySqlConnections.getKnownHostsPath()), e.key);
					JOptionPane.showMessageDialog(AppFrame.frame, TextUtils.wrapWords(Messages.getString("dlg.knownhostsadded.text"), 95), Messages.getString("dlg.knownhostsadded.title"), JOptionPane.INFORMATION_MESSAGE);
				}
				catch (IOException ex)
				{
					throw new RuntimeException("Unexpected error saving ssh host info - " + ex.getMessage());
				}
			}
			else if (option == 1)
			{
				KnownHostsVerifier.addHostKey(e.key);
				JOptionPane.showMessageDialog(AppFrame.frame, TextUtils.wrapWords(Messages.getString("dlg.knownhostsaddedtemp.text"), 95), Messages.getString("dlg.knownhostsaddedtemp.title"), JOptionPane.INFORMATION_MESSAGE);
			}
			else if (option != 2 && option != JOptionPane.CLOSED_OPTION)
			{
				throw new RuntimeException("Unexpected response " + option);
			}
		}
		else if (ChangeType.CHANGED.equals(e.reason))
		{
			// Mirrors the NEW branch with the message keys for a changed key. Option 0 here
			// replaces the stored key by saving the new one.
			String[] options = new String[] { Messages.getString("general.yes"), Messages.getString("dlg.knownhostschanged.temporarily"), Messages.getString("general.cancel") };
			String fingerprint = HexUtil.toHex(e.key.data);
			int option = JOptionPane.showOptionDialog(AppFrame.frame, TextUtils.wrapWords(Messages.format("dlg.knownhostschanged.text", e.key.names[0], fingerprint), 95), Messages.getString("dlg.knownhostschanged.title"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[2]);

			if (option == 0)
			{
				try
				{
					KnownHostsVerifier.saveHostKey(new File(MySqlConnections.getKnownHostsPath()), e.key);
					JOptionPane.showMessageDialog(AppFrame.frame, TextUtils.wrapWords(Messages.getString("dlg.knownhostsreplaced.text"), 95), Messages.getString("dlg.knownhostsreplaced.title"), JOptionPane.INFORMATION_MESSAGE);
				}
				catch (IOException ex)
				{
					throw new RuntimeException("Unexpected error saving ssh host info - " + ex.getMessage());
				}
			}
			else if (option == 1)
			{
				KnownHostsVerifier.addHostKey(e.key);
				JOptionPane.showMessageDialog(AppFrame.frame, TextUtils.wrapWords(Messages.getString("dlg.knownhostsaddedtemp.text"), 95), Messages.getString("dlg.knownhostsaddedtemp.title"), JOptionPane.INFORMATION_MESSAGE);
			}
			else if (option != 2 && option != JOptionPane.CLOSED_OPTION)
			{
				throw new RuntimeException("Unexpected response " + option);
			}
		}
		else
		{
			throw new RuntimeException("Unexpected", e);
		}
	}

	/**
	 * Checks the required fields in order. The first empty one gets an error message and focus,
	 * and the method returns false. Tunnel fields are checked only when the tunnel is enabled.
	 * isEmpty accepts whitespace. A field still being typed in has not lost focus, so its veto
	 * listener runs here first.
	 */
	final boolean validateFields()
	{
		// Short-circuit evaluation: if the name fails to commit, the port fields are not
		// committed, and no message is shown here.
		if (!nameField.commitValue() || !portField.commitValue() || !sshPortField.commitValue())
			return false;

		// Only the server is required on the main rows. The port has passed commitValue, and
		// username and password may be empty.
		if (this.serverField.getText().isEmpty())
		{
			showError(Messages.getString("field.server.empty"));
			this.serverField.grabFocus();
			return false;
		}

		if (this.useTunnelYesButton.isSelected())
		{
			if (this.sshServerField.getText().isEmpty())
			{
				showError(Messages.getString("field.sshserver.empty"));
				this.sshServerField.grabFocus();
				return false;
			}

			if (this.sshUsernameField.getText().isEmpty())
			{
				showError(Messages.getString("field.sshusername.empty"));
				this.sshUsernameField.grabFocus();
				return false;
			}

			if (this.sshKeyAuthButton.isSelected())
			{
				// The empty check comes first, so canRead only ever sees a non-empty path. A
				// relative path resolves against the process's working directory.
				if (this.sshCredentialField.getPassword().length == 0)
				{
					showError(Messages.getString("field.sshprivatekey.empty"));
					this.sshCredentialField.grabFocus();
					return false;
				}

				if (!new File(new String(this.sshCredentialField.getPassword())).canRead())
				{
					showError(Messages.getString("field.sshprivatekey.notfound"));
					this.sshCredentialField.grabFocus();
					return false;
				}
			}
			else if (this.sshCredentialField.getPassword().length == 0)
			{
				showError(Messages.getString("field.sshpassword.empty"));
				this.sshCredentialField.grabFocus();
				return false;
			}
		}

		return true;
	}

	final void showError(String message)
	{
		// Shows a modal warning owned by this dialog and returns once the user closes it.
		JOptionPane.showMessageDialog(this, message, Messages.getString("general.error"), JOptionPane.WARNING_MESSAGE);
	}

	/**
	 * Trims the name and returns it if it is free. Otherwise it tries " #1", " #2" and so on: with
	 * "db" and "db #1" taken, it returns "db #2". Each attempt is a full scan of connections.
	 */
	String uniqueName(String origName)
	{
		origName = origName.trim();

		if (findConnection(origName) == null)
			return origName;

		int i = 1;

		while (true)
		{
			String curName = origName + " #" + i;

			if (findConnection(curName) == null)
				return curName;

			i++;
		}
	}

	/**
	 * Supplies PersistentDialog with this dialog's fixed key prefix.
	 */
	@Override
	protected final String getKeyPrefix()
	{
		return "ui.ConnectionSettingsDialog";
	}
}
