/*
 * Dialog for choosing which series keys the line chart shows, in what order, and how much it is
 * smoothed. The constructor creates the five listeners, each given this dialog, and initialize
 * attaches them to the up, down, add and remove buttons and to the slider. Each time the dialog is
 * shown, setVisible reloads both lists through TaskRunner and sets the slider from
 * ChartController; an OwnerWindow event on the injected bus is one way to show it. Closing only
 * hides the window, so the same instance and components are reused.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;
import org.bushe.swing.event.annotation.EventSubscriber;

/**
 * Lets the user choose and order the lines of the line chart and set the smoothing.
 */
public class LineChartSettingsDialog extends PersistentDialog {
    private Logger logger = Logger.getLogger(getClass());

    /**
     * Left list of every available series; multiple-interval selection lets several items be added
     * at once.
     */
    JList allItemsList;
    /**
     * Right list of charted series; single selection so up and down move one item.
     */
    JList chartItemsList;
    private DefaultListModel allItemsModel;
    DefaultListModel chartItemsModel;

    // Injectable
    ChartController chartSettings;
    DataCache chartData;
    /**
     * Highest smoothing step; the slider runs from 0 to this value.
     */
    private static final int SMOOTH_MAX = 5;
    private JSlider smoothSlider;
    private ConfigHolder eventBus;
    private ActionListener upListener;
    private ActionListener downListener;
    private ActionListener addListener;
    private ActionListener removeListener;
    private ChangeListener sliderListener;

    @Inject
    public void setEventBus(ConfigHolder eventBus) {
        this.eventBus = eventBus;
    }

    @Inject
    public void setChartData(DataCache chartData) {
        this.chartData = chartData;
    }

    @Inject
    public void setChartSettings(ChartController chartSettings) {
        this.chartSettings = chartSettings;
    }

    /**
     * The listeners are created here because initialize, which builds the buttons, attaches them.
     */
    public LineChartSettingsDialog() {
        super(Messages.getString("dlg.LineChartSettings.title"), (byte) 0);
        addListener = new AddSelectedItemsAction(this);
        removeListener = new RemoveSelectedSeriesListener(this);
        upListener = new MoveUpAction(this);
        downListener = new MoveItemDownListener(this);
        sliderListener = new MovingAverageSliderListener(this);
    }

    /**
     * Builds the whole dialog and registers it with the injected eventBus, so that must be
     * set first.
     */
    @Initializer
    public void initialize() {
        // Registers this instance with the bus so the annotated showFor can receive events.
        eventBus.subscribeAnnotated(this);

        setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);

        Container content = getContentPane();
        // Three columns: each list column at least 200 pixels wide, the buttons between them, with
        // 10-pixel gaps.
        content.setLayout(new MigLayout("", "[200::]10[]10[200::]", ""));

        // Info label above the lists
        String title = Messages.getString("dlg.LineChartSettingsDialog.info");
        Component titleRenderer = new HeaderLabel(title);
        // Spans all three columns so the info text sits above both lists.
        content.add(titleRenderer, "growx, span 3, align left, wrap");

        // Column Headers
        content.add(new JLabel(Messages.getString("dlg.LineChartSettings.allitems")), "span 2");
        content.add(new JLabel(Messages.getString("dlg.LineChartSettings.chart")), "wrap");

        allItemsModel = new DefaultListModel();
        allItemsList = new JList(allItemsModel);
        allItemsList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        allItemsList.setVisibleRowCount(-1);

        // Fixed 250 by 200 pixel sizes keep both lists the same size whatever they contain.
        content.add(new JScrollPane(allItemsList), "width 250!, height 200!");

        // Navigation Buttons
        JPanel navigationPanel = new JPanel();
        // The row constraints put 20 pixels between the up/down pair and the add/remove pair.
        navigationPanel.setLayout(new MigLayout("insets 0", "", "[][]20[][]"));

        {
            JButton button = new JButton(Messages.getString("dlg.LineChartSettings.up"));
            button.addActionListener(upListener);
            // "sg a" puts all four buttons in one size group so they share one width.
            navigationPanel.add(button, "wrap, sg a");
        }
        {
            JButton button = new JButton(Messages.getString("dlg.LineChartSettings.down"));
            button.addActionListener(downListener);
            navigationPanel.add(button, "wrap, sg a");
        }
        {
            JButton button = new JButton(">>");
            button.addActionListener(addListener);
            navigationPanel.add(button, "wrap, sg a");
        }
        {
            JButton button = new JButton("<<");
            button.addActionListener(removeListener);
            navigationPanel.add(button, "wrap, sg a");
        }

        content.add(navigationPanel, "aligny top");

        // 'Items in Chart' column
        chartItemsModel = new DefaultListModel();
        chartItemsList = new JList(chartItemsModel);
        chartItemsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        chartItemsList.setVisibleRowCount(-1);
        content.add(new JScrollPane(chartItemsList), "width 250!, height 200!, wrap");

        JPanel smoothPanel = new JPanel(new MigLayout("insets 0"));
        JLabel label = new JLabel(Messages.getString("dlg.LineChartSettings.smooth"));
        smoothPanel.add(label, "aligny center");

        // Snapping to ticks keeps the value at whole steps from 0 to SMOOTH_MAX; sliderListener
        // hears every change, including the one setVisible makes when reloading.
        smoothSlider = new JSlider(0, SMOOTH_MAX);
        smoothSlider.setMinorTickSpacing(1);
        smoothSlider.setMajorTickSpacing(1);
        smoothSlider.setPaintTicks(true);
        smoothSlider.setSnapToTicks(true);
        smoothSlider.setPaintLabels(true);
        smoothSlider.addChangeListener(sliderListener);
        smoothPanel.add(smoothSlider, "wrap, width 150!");

        content.add(smoothPanel, "wrap");

        JPanel buttonPanel = new JPanel(new MigLayout("insets 0"));
        JButton close = new JButton(Messages.getString("dlg.LineChartSettings.close"));
        close.addActionListener(new CloseActionListener(this));
        buttonPanel.add(close, "width 100::");
        content.add(buttonPanel, "span 3, alignx center, wrap, gapy 10");

        pack();
        pack();
        // The size stays fixed at the packed layout.
        setResizable(false);
    }

    /**
     * The event carries nothing; setVisible reloads the lists before showing.
     */
    @EventSubscriber
    public void showFor(OwnerWindow event) {
        setVisible(true);
    }

    @Override
    protected final String getKeyPrefix() {
        return "ui.LineChartSettingsDialog";
    }

    @Override
    public void setVisible(boolean b) {
        // Reload both item lists and the moving average slider before showing the window
        if (b) {
            // Both lists are cleared and refilled, so they show the current chart and keep nothing
            // from the last time the dialog was open.
            List<SeriesKey> allItems = (List<SeriesKey>) TaskRunner.runTask(new GetAllItemsTask(this));
            allItemsModel.clear();
            for (SeriesKey key : allItems) {
                allItemsModel.addElement(key);
            }

            List<SeriesKey> selectedItems = (List<SeriesKey>) TaskRunner.runTask(new GetSelectedItemsJob(this));
            chartItemsModel.clear();
            for (SeriesKey key : selectedItems) {
                chartItemsModel.addElement(key);
            }

            smoothSlider.setValue(chartSettings.getLineChartMovAvg() / SMOOTH_MAX);
        }

        super.setVisible(b);
    }


    /**
     * The same reload steps as setVisible(true), without showing the window.
     */
    private void reloadItems() {
        List<SeriesKey> allItems = (List<SeriesKey>) TaskRunner.runTask(new GetAllItemsTask(this));
        allItemsModel.clear();
        for (SeriesKey key : allItems) {
            allItemsModel.addElement(key);
        }

        List<SeriesKey> selectedItems = (List<SeriesKey>) TaskRunner.runTask(new GetSelectedItemsJob(this));
        chartItemsModel.clear();
        for (SeriesKey key : selectedItems) {
            chartItemsModel.addElement(key);
        }

        smoothSlider.setValue(chartSettings.getLineChartMovAvg() / SMOOTH_MAX);
    }
}
