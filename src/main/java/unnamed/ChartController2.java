/*
 * Builds the chart area of the main window and keeps it in step with the ChartController. buildUi
 * must run after every setter has been injected, since it reads the controller, the injected
 * presets and, through setDataRange, the data source. From then on the controller drives the view
 * through bindings and listeners: its title, info and chart type, and the axis model's window and
 * data range, reach the plot through the setters below. User actions go the other way: a dragged
 * zoom, a preset button or a series picked in the drop-down calls back into the controller.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.geom.Rectangle2D;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.labels.StandardXYToolTipGenerator;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.title.TextTitle;

/**
 * The chart view in the middle of the main window: the plot of the selected series over the
 * current window, the preset buttons and the series drop-down, all driven by the ChartController.
 */
@SuppressWarnings("serial")
public class ChartController2 extends JPanel {

    final Logger log = Logger.getLogger(getClass());

    ChartController controller;
    ConfigHolder eventBus;
    private DataCache dataSource;
    private ThreadsMetric threads;
    private TablesMetric tables;
    private ConsQuery connections;
    private UserThreadsReport users;

    ZoomablePanel chartPanel;
    final ButtonGroup buttonGroup = new ButtonGroup();
    private final JComboBox seriesBox = new JComboBox();
    private XYPlot plot;
    private XYItemRenderer areaRenderer;
    /**
     * Draws lines without point shapes; it is the plot's renderer until the chart type binding
     * picks another.
     */
    private final XYItemRenderer lineRenderer = new XYLineAndShapeRenderer(true, false);

    @Inject
    public void setController(ChartController controller) {
        this.controller = controller;
    }

    @Inject
    public void setEventBus(ConfigHolder eventBus) {
        this.eventBus = eventBus;
    }

    @Inject
    public void setDataSource(DataCache dataSource) {
        this.dataSource = dataSource;
    }

    @Inject
    public void setThreads(ThreadsMetric threads) {
        this.threads = threads;
    }

    @Inject
    public void setTables(TablesMetric tables) {
        this.tables = tables;
    }

    @Inject
    public void setConnections(ConsQuery connections) {
        this.connections = connections;
    }

    @Inject
    public void setUsers(UserThreadsReport users) {
        this.users = users;
    }

    /**
     * Builds the plot on the selection's dataset and binds title, info, chart type, window and
     * preset to the controller.
     */
    @Initializer
    public void buildUi() {
        // The plot draws the selection model's collection directly, so series added to or removed
        // from that collection show up without rebuilding the plot.
        plot = new XYPlot(controller.getSelectedItemsModel().getCollection(), new DateAxis(), new NumberAxis(), lineRenderer);
        JFreeChart chart = new JFreeChart(" ", JFreeChart.DEFAULT_TITLE_FONT, plot, true);
        TextTitle info = new TextTitle(" ");
        chart.addSubtitle(info);

        chartPanel = new ZoomablePanel(chart) {
            // A dragged range becomes the new window, as fractions of the data area's width.
            @Override
            public void zoom(Rectangle2D range) {
                // Pixel positions become fractions of the data area: with the area starting at
                // x=50 and 400 wide, a drag from 150 to 250 asks for 0.25 to 0.5 of the current
                // window.
                Rectangle2D area = getScreenDataArea();
                controller.zoomToRange((range.getMinX() - area.getMinX()) / area.getWidth(),
                        (range.getMaxX() - area.getMinX()) / area.getWidth());
            }
        };
        // Only the time axis may be zoomed; the value axis keeps its automatic range.
        chartPanel.setRangeZoomable(false);
        // The area renderer is given the chart panel, so it can only be built once chartPanel
        // exists.
        areaRenderer = new GradientAreaRenderer(chartPanel);
        areaRenderer.setBaseToolTipGenerator(StandardXYToolTipGenerator.getTimeSeriesInstance());
        lineRenderer.setBaseToolTipGenerator(StandardXYToolTipGenerator.getTimeSeriesInstance());

        Bindings.bind(controller, "chartTitle", chart, "title");
        Bindings.bind(controller, "chartInfo", info, "text");
        Bindings.bind(controller, "chartType", this, "chartType");
        Bindings.bind(controller.getAxisModel(), "dataRange", this, "dataRange");
        controller.getAxisModel().addPropertyChangeListener("windowRange", new SelectedRangeListener(this));
        // The listener only fires on later changes, so the current window is applied once by hand.
        setSelectedRange(controller.getAxisModel().getWindowRange());
        controller.getSelectedItemsModel().addPropertyChangeListener("timeSeriesCollection", new RangeRestoreListener(this, plot));
        controller.addPropertyChangeListener("selectedPreset", new SelectionSyncListener(this));

        JPanel presetPanel = new JPanel(new MigLayout("insets 2, gap 2, wrap 10"));
        // threads, tables, connections and users are injected beans, while every other preset is
        // made here.
        ReportSource[] presets = { threads, new QuestionsTab(), new ComStatusProvider(), new NetMetric(), tables,
                new HandlerReadMetrics(), new WriteHandler(), new InnodbDiskSource(), new InnodbCacheStatistic(),
                new MyIsamCacheMetric(), new QCacheHitRateStat(), new FullScanPercentageChart(), new TempTablesDiskStat(),
                new LockStatsPanel(), new MasterRoleStats(), new SlaveLoadMetric(), connections, users, new CostTab() };
        for (ReportSource preset : presets) {
            JToggleButton button = new JToggleButton(preset.getTitle());
            button.addActionListener(controller.presetAction(preset));
            // The shared ButtonGroup keeps at most one preset button selected at a time.
            buttonGroup.add(button);
            presetPanel.add(button);
        }
        PopupSelectionListener seriesListener = new PopupSelectionListener(this);
        seriesBox.addActionListener(seriesListener);
        seriesBox.addPopupMenuListener(seriesListener);
        presetPanel.add(seriesBox, "span, growx");

        setLayout(new BorderLayout());
        add(chartPanel, BorderLayout.CENTER);
        add(presetPanel, BorderLayout.SOUTH);
    }

    /** Shows the window on the date axis; an empty window leaves the axis as it is. */
    public void setSelectedRange(TimeRange range) {
        // An empty range would have no start or end to give the axis, so the previous window stays
        // visible.
        if (!range.isEmpty()) {
            ((DateAxis) plot.getDomainAxis()).setRange(range.getStart(), range.getEnd());
        }
    }

    public void setChartType(ChartType type) {
        // Any type other than XY_AREA, null included, falls back to the line renderer.
        plot.setRenderer(type == ChartType.XY_AREA ? areaRenderer : lineRenderer);
    }

    /** New data may hold new series, so the drop-down is filled again: a prompt, then every series. */
    public void setDataRange(TimeRange range) {
        seriesBox.removeAllItems();
        // Index 0 is always the prompt entry, so real series start at index 1.
        seriesBox.addItem(new SeriesKey(Messages.getString("general.add")));
        for (Object key : dataSource.getSeriesKeys()) {
            seriesBox.addItem(key);
        }
    }
}
