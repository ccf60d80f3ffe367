/*
 * Builds the application's menu bar of File, Edit and Help menus once its collaborators are
 * injected, with item text taken from Messages in the current locale. Menu actions are separate
 * listener classes handed this bar, which can read its package-private fields and items. Listeners
 * on recordingStatus and project re-evaluate item states whenever the recording state, project
 * file or dirty flag change, and each is invoked once at setup so items start in the right state.
 * On macOS the About and Exit entries are left out of the menus and routed through
 * MacApplicationHandler instead.
 */
package unnamed;

import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.Locale;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;

import org.apache.log4j.Logger;

/**
 * Main menus.
 */
public class MainMenuBar extends JMenuBar {
	private Logger log;
	
	private MainController exitCommand;
	
	/**
	 * Package-private so the action and listener classes, which receive this bar, can reach these
	 * collaborators.
	 */
	ProjectManager projectManager;

	private ChartController selection;

	LicenseManager2 editor;

	StatusModel project;
	
	WorkerStatus recordingStatus;

	/**
	 * Kept as fields rather than locals so code given this bar can enable or disable them after
	 * the menus are built.
	 */
	JMenuItem newItem;
	JMenuItem openItem;
	JMenuItem saveItem;
	JMenuItem saveAsItem;
	JMenuItem closeItem;
	
	JMenuItem startRecordingItem;
	JMenuItem stopRecordingItem;

	JMenuItem editConnectionItem;
	JMenuItem editRecordingItem;
	
	private ActionListener aboutListener;

	ConfigHolder eventBus;

	ConfigurationStore localeHandler;

	private JMenu languageMenu;

	public MainMenuBar() {
		Logger.getLogger(getClass());
	}
	
	@Inject
	public void setLocaleHandler(final ConfigurationStore localeHandler) {
		this.localeHandler = localeHandler;
	}
	
	@Inject
	public void setEventBus(final ConfigHolder eventBus) {
		this.eventBus = eventBus;
	}
	
	@Inject
	public void setRecordingStatus(final WorkerStatus recordingStatus) {
		this.recordingStatus = recordingStatus;
	}
	
	@Inject
	public void setProject(final StatusModel project) {
		this.project = project;
	}
	
	@Inject
	public void setProjectManager(final ProjectManager projectManager) {
		this.projectManager = projectManager;
	}

	@Inject
	public void setSelection(final ChartController selection) {
		this.selection = selection;
	}

	@Inject
	public void setEditor(final LicenseManager2 editor) {
		this.editor = editor;
	}
	
	@Inject
	public void setExitCommand(final MainController exitCommand) {
		this.exitCommand = exitCommand;
	}
	
	/**
	 * Runs after all injections, since the menus use recordingStatus, project, selection and
	 * localeHandler. initHelpMenu must precede initAboutDialog because it creates aboutListener.
	 */
	@Initializer
	public void initMenus() {
		initFileMenu();
		initEditMenu();
		initHelpMenu();
		initAboutDialog();
		
		// Called once with a null event to apply the current recording state immediately, so the
		// listener has to accept a null event.
		PropertyChangeListener listener = new IdleStateListener2(this);
		recordingStatus.addPropertyChangeListener("state", listener);
		listener.propertyChange(null);
	}
	
	private void initAboutDialog() {
		// On macOS the About and Exit commands come from this application handler, which is why
		// the Help and File menus leave them out there.
		if (BrowserLauncher.isMac()) {
			MacApplicationHandler appHandler = new MacApplicationHandler();
			appHandler.setAboutListener(aboutListener);
			appHandler.setExitCommand(exitCommand);
			appHandler.init();
		}
	}

	private void initFileMenu() {
		// One listener instance serves both the New and Close items.
		ActionListener newProjectAction = new CancelAction(this);
		JMenu fileMenu = new JMenu(Messages.getString("menu.file"));
		newItem = createMenuItem(Messages.getString("menu.new"), newProjectAction);
		fileMenu.add(newItem);
		openItem = createMenuItem(Messages.getString("menu.open"), new ReloadAction(this));
		fileMenu.add(openItem);
		saveItem = createMenuItem(Messages.getString("menu.save"), new RunQueryAction(this));
		fileMenu.add(saveItem);
		saveAsItem = createMenuItem(Messages.getString("menu.saveas"), new SaveAsFileListener(this));
		fileMenu.add(saveAsItem);
		closeItem = createMenuItem(Messages.getString("menu.close"), newProjectAction);
		fileMenu.add(closeItem);
		
		PropertyChangeListener listener = new ProjectStateListener(this);
		recordingStatus.addPropertyChangeListener("state", listener);
		project.addPropertyChangeListener("projectFile", listener);
		project.addPropertyChangeListener("dirty", listener);
		// The null event sets the initial enabled states before any property change fires.
		listener.propertyChange(null);

		fileMenu.addSeparator();
		editConnectionItem = createMenuItem(Messages.getString("menu.editconnectionsettings"),
				new StartEventAction(this));
		fileMenu.add(editConnectionItem);
		editRecordingItem = createMenuItem(Messages.getString("menu.editrecordingsettings"),
				new DataUpdateAction(this));
		fileMenu.add(editRecordingItem);

		if (!BrowserLauncher.isMac()) {
			fileMenu.addSeparator();
			fileMenu.add(createMenuItem(Messages.getString("menu.exit"), new RefreshAction(this)));
		}
		add(fileMenu);
	}

	private void initEditMenu() {
		JMenu editMenu = new JMenu(Messages.getString("menu.edit"));
		
		stopRecordingItem = new JMenuItem(Messages.getString("menu.stoprecording"));
		startRecordingItem = new JMenuItem(Messages.getString("menu.startrecording"));
		startRecordingItem.addActionListener(new StopAction(this));
		stopRecordingItem.addActionListener(new SettingsAction(this));

		editMenu.add(startRecordingItem);
		editMenu.add(stopRecordingItem);

		editMenu.addSeparator();
		JMenuItem deleteSelectionItem = createMenuItem(Messages.getString("menu.deleteselection"), new DeleteSelectionAction(this));
		// Keeps this item's enabled flag equal to the selection's showAllEnabled property as it
		// changes.
		Bindings.bind(selection, "showAllEnabled", deleteSelectionItem, "enabled");
		editMenu.add(deleteSelectionItem);
		add(editMenu);
	}

	private JMenu createLanguageMenu() {
		JMenu languageMenu = new JMenu(Messages.getString("menu.language"));
		// Items are added in getSupportedLocales order, which updateLanguageSelection relies on to
		// map a menu index to a locale.
		for (final Locale locale : (List<Locale>) Messages.getSupportedLocales()) {
			addLanguageItem(languageMenu, locale);
		}
		
		return languageMenu;
	}

	private void addLanguageItem(final JMenu menu, final Locale locale) {
		// Each language is named in its own tongue, e.g. Locale.GERMAN shows as Deutsch.
		JRadioButtonMenuItem item = new JRadioButtonMenuItem(locale.getDisplayLanguage(locale));
		item.addActionListener(new LanguageAction(this, locale));
		menu.add(item);
	}

	/**
	 * Stores the choice through localeHandler, switches Messages and marks the radio item; menu
	 * text already built is not rebuilt, while the dialog text is fetched after the switch.
	 */
	protected final void changeLanguage(final Locale locale) {
		localeHandler.setLocale(locale);
		Messages.setLocale(locale);
		updateLanguageSelection(locale);

		JOptionPane.showMessageDialog(AppFrame.frame,
				Messages.getString("dlg.langchanged.text"),
				Messages.getString("dlg.langchanged.title"),
				JOptionPane.INFORMATION_MESSAGE);
	}
	
	/**
	 * Selects only the item whose locale equals the given one and clears the rest; with no match
	 * all are cleared. Requires languageMenu to exist with one item per supported locale, in the
	 * same order.
	 */
	final void updateLanguageSelection(final Locale locale) {
		for (int i = 0; i < Messages.getSupportedLocales().size(); i++) {
			Locale supported = (Locale) Messages.getSupportedLocales().get(i);
			languageMenu.getItem(i).setSelected(locale.equals(supported));
		}
	}

	private void initHelpMenu() {
		JMenu helpMenu = new JMenu(Messages.getString("menu.help"));
		languageMenu = createLanguageMenu();
		helpMenu.add(languageMenu);
		updateLanguageSelection(Messages.getLocale());
		helpMenu.add(createMenuItem(Messages.getString("menu.onlinedoc"),
				new ExportLogAction()));
		helpMenu.add(createMenuItem(Messages.getString("menu.onlineforums"),
				new ExportDataAction()));
		helpMenu.addSeparator();
		helpMenu.add(createMenuItem(Messages.getString("menu.buylicense"),
				new ImportDataAction()));
		helpMenu.add(createMenuItem(Messages.getString("menu.enterkey"),
				new PublishResumeListener(this)));
		helpMenu.add(createMenuItem(Messages.getString("menu.checkforupdates"),
				new PublishPauseListener(this)));
		helpMenu.addSeparator();
		helpMenu.add(createMenuItem(Messages.getString("menu.changelog"),
				new StartAction(this)));

		// Created on every platform because initAboutDialog hands it to the Mac handler.
		aboutListener = new PublishActionListener(this);
		if (!BrowserLauncher.isMac()) {
			helpMenu.add(createMenuItem(Messages.getString("menu.about"), aboutListener));
		}
		add(helpMenu);
	}
	
	private static JMenuItem createMenuItem(final String text, final ActionListener listener) {
		JMenuItem item = new JMenuItem(text);
		item.addActionListener(listener);
		return item;
	}
}
