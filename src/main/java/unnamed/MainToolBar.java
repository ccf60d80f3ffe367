/*
 * Builds the application's toolbar, grouped by separators: connection and recording settings
 * buttons, record and stop buttons, and chart navigation and display buttons. Collaborators arrive
 * through @Inject setters, and build, run as the initializer, needs chart and session already set.
 * Chart buttons call chart methods by name through Bindings, and most of them mirror a matching
 * chart property into their enabled state. The remaining buttons get listener classes that are
 * handed this toolbar. A listener on the session's state property keeps the toolbar in step with
 * the worker state.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JToolBar;

import net.miginfocom.swing.MigLayout;

/**
 * Main toolbar (Record, Stop and chart tools).
 */
@SuppressWarnings("serial")
public class MainToolBar extends JToolBar {
	private ChartController chart;
    private JButton scrollBackButton;
    private JButton scrollForwardButton;
    private JButton zoomInButton;
    private JButton zoomOutButton;
    private JButton showAllButton;
    private JButton changeChartTypeButton;
    private JButton lineChartSettingsButton;

    WorkerStatus session;
    ConfigHolder eventBus;

    @Inject
    public void setEventBus(ConfigHolder c) {
    	this.eventBus = c;
    }
    
    @Inject
    public void setSession(WorkerStatus sess) {
    	this.session = sess;
    }

    @Inject
    public void setChart(ChartController chart) {
    	this.chart = chart;
    }
    
    JButton connectionSettingsButton;
    JButton recordingSettingsButton;
    JButton recordButton;
    JButton stopButton;
	@Initializer
	public void build() {
		// Three-pixel insets and no gap between cells, so the borderless icon buttons sit edge to
		// edge.
		MigLayout tbLayout = new MigLayout("insets 3, gap 0");
		this.setLayout(tbLayout);
		setBorder(BorderFactory.createLineBorder(ColorScheme.getBorderColor()));

		// Every separator below uses this 5 by 46 size.
		Dimension separatorDim = new Dimension(5, 46);

        // connection settings
        connectionSettingsButton = createButton(Messages.getString("dlg.Toolbar.editconnectionsettings"),
        		"editconnectionsettings",
        		new RefreshActionListener(this));
        add(connectionSettingsButton);
        
        // recording settings
        recordingSettingsButton = createButton(Messages.getString("dlg.Toolbar.editrecordingsettings"),
        		"editrecordingsettings",
        		new ClearActionListener(this));
        add(recordingSettingsButton);
        
        addSeparator(separatorDim);

        // record button
        recordButton = createButton(Messages.getString("dlg.Toolbar.record"),
                "record", new StopActionListener(this));
        add(recordButton);
        
        // stop button
        stopButton = createButton(Messages.getString("dlg.Toolbar.stop"),
                "stop", new StartActionListener(this));
        add(stopButton);
        
        addSeparator(separatorDim);

        // scroll back
        scrollBackButton = createButton(Messages.getString("dlg.Toolbar.scrollback"),
                "scrollback", Bindings.actionFor(chart, "scrollBack"));
        // The button's enabled state follows the chart's scrollBackEnabled property; the other
        // navigation buttons below are bound the same way to their own chart properties.
        Bindings.bind(chart, "scrollBackEnabled", scrollBackButton, "enabled");
        add(scrollBackButton);
        
        // scroll forward
        scrollForwardButton = createButton(Messages.getString("dlg.Toolbar.scrollforward"),
                "scrollforward", Bindings.actionFor(chart, "scrollForward"));
        Bindings.bind(chart, "scrollForwardEnabled", scrollForwardButton, "enabled");
        add(scrollForwardButton);
        
        // Zoom In
        zoomInButton = createButton(Messages.getString("dlg.Toolbar.zoomin"), "zoomin", Bindings.actionFor(chart, "zoomIn"));
        Bindings.bind(chart, "zoomInEnabled", zoomInButton, "enabled");
        add(zoomInButton);
        
        // Zoom Out
        zoomOutButton = createButton(Messages.getString("dlg.Toolbar.zoomout"), "zoomout", Bindings.actionFor(chart, "zoomOut"));
        Bindings.bind(chart, "zoomOutEnabled", zoomOutButton, "enabled");
        add(zoomOutButton);
        
        // Show All
        showAllButton = createButton(Messages.getString("dlg.Toolbar.showall"), "showall", Bindings.actionFor(chart, "showAll"));
        Bindings.bind(chart, "showAllEnabled", showAllButton, "enabled");
        add(showAllButton);
        
        addSeparator(separatorDim);
        
        // Change Chart Type
        changeChartTypeButton = createButton(Messages.getString("dlg.Toolbar.changecharttype"), "changecharttype", Bindings.actionFor(chart, "changeChartType"));
        // Unlike the navigation buttons, this button gets no enabled binding here.
        add(changeChartTypeButton);
        
        lineChartSettingsButton = createButton(Messages.getString("dlg.Toolbar.linechartsettings"), "linechartsettings", new ResetActionListener(this));
        add(lineChartSettingsButton);

        PropertyChangeListener stateListener = new IdleStateListener(this);
        session.addPropertyChangeListener("state", stateListener);
        // Calling the listener once with a null event applies the current session state right away
        // instead of waiting for the first change, so the listener has to cope with a null event.
        stateListener.propertyChange(null);
	}
	
    /**
     * Makes a flat, icon-only button with no margin, border, focus ring or filled background,
     * carrying the tooltip text and the given listener.
     */
    private JButton createButton(final String tooltip, final String iconName,
            final ActionListener actionListener) {
        final JButton button = new JButton();
        button.setMargin(new Insets(0, 0, 0, 0));
        button.setBorderPainted(false);
        button.setFocusPainted(false);
        button.setContentAreaFilled(false);
        // Icons follow a naming pattern: for "record" the normal icon is record_n.png and the
        // rollover icon is record_h.png.
        button.setIcon(loadIcon(iconName + "_n.png"));
        button.setRolloverIcon(loadIcon(iconName + "_h.png"));
        button.setToolTipText(tooltip);
        button.addActionListener(actionListener);
        return button;
    }

    /**
     * Resolves the file on the classpath under res/icons/toolbar/; getResource returns null when
     * the file is not there.
     */
    private ImageIcon loadIcon(final String iconFileName) {
        return new ImageIcon(getClass().getClassLoader().getResource(
                "res/icons/toolbar/" + iconFileName));
    }
}
