/*
 * Controls a time-series chart: it holds the selected series, chart type, title, info text and
 * moving-average count, and turns navigation, zoom and preset actions into changes on the shared
 * TimeRangeModel and SeriesSelection. Collaborators arrive through the @Inject setters, after
 * which initialize wires listeners onto the worker status and axis model and loads the first data
 * range. Adding or reloading series goes through addSeries, which loads data in a TaskRunner job
 * and then updates the selection; its three callers hold the selection model's lock while it runs.
 * Setters for title, info, chart type, preset and moving-average count fire property changes for
 * bound views.
 */
package unnamed;

import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.log4j.Logger;
import org.jfree.data.time.TimeSeries;

public class ChartController extends PropertyChangeSource
{
    final Logger log = Logger.getLogger(getClass());
    private static String CHART_TYPE_KEY = "chartType";
    private static String SCROLL_BACK_ENABLED_KEY = "scrollBackEnabled";
    private static String SCROLL_FORWARD_ENABLED_KEY = "scrollForwardEnabled";
    private static String ZOOM_IN_ENABLED_KEY = "zoomInEnabled";
    private static String ZOOM_OUT_ENABLED_KEY = "zoomOutEnabled";
    private static String SHOW_ALL_ENABLED_KEY = "showAllEnabled";
    private static String DATA_START_TIME_KEY = "dataStartTime";
    private static String DATA_END_TIME_KEY = "dataEndTime";
    private static String CHART_TITLE_KEY = "chartTitle";
    private static String CHART_INFO_KEY = "chartInfo";
    private static String SELECTED_PRESET_KEY = "selectedPreset";
    private static String CHANGE_CHART_TYPE_KEY = "changeChartType";
    private static String SCROLL_BACK_KEY = "scrollBack";
    private static String SCROLL_FORWARD_KEY = "scrollForward";
    private static String ZOOM_IN_KEY = "zoomIn";
    private static String ZOOM_OUT_KEY = "zoomOut";
    private static String SHOW_ALL_KEY = "showAll";
    private static String SHOW_THREADS_PRESET_KEY = "showThreadsPreset";
    private static String LINE_CHART_MOV_AV_KEY = "lineChartMovAvg";
    /**
     * Created in the constructor and replaced if setSelectedItems is injected; addItem,
     * removeItem, refreshSeries and loadPreset lock on this object around each change.
     */
    private SeriesSelection selectedItems;
    /**
     * Defaults to 5; setLineChartMovAvg changes it and then reloads every selected series.
     */
    int movingAverageCount;
    public TimeRangeModel axisModel;
    private ChartType chartType;
    DataCache dataSource;
    private String chartTitle;
    private String chartInfo;
    StatusModel statusModel;
    WorkerStatus progressModel;
    private String selectedPresetName;
    private ThreadsMetric threadPresetSource;
    /**
     * Milliseconds of the last accepted updateDataRange run; starting at 0 lets the first call
     * pass the throttle, since now minus 0 exceeds any wait.
     */
    long lastRefreshTime;
    DataManager dataProvider;
    DataSink settings;

    @Inject
    public void setSettings(DataSink datasink)
    {
        settings = datasink;
    }

    @Inject
    public void setDataProvider(DataManager datamanager)
    {
        dataProvider = datamanager;
    }

    @Inject
    public void setThreadPresetSource(ThreadsMetric threadpresets)
    {
        threadPresetSource = threadpresets;
    }

    @Inject
    public void setProgressModel(WorkerStatus workerstatus)
    {
        progressModel = workerstatus;
    }

    @Inject
    public void setStatusModel(StatusModel statusmodel)
    {
        statusModel = statusmodel;
    }

    @Inject
    public void setAxisModel(TimeRangeModel timerangemodel)
    {
        axisModel = timerangemodel;
    }

    @Inject
    public void setSelectedItems(SeriesSelection seriesselection)
    {
        selectedItems = seriesselection;
    }

    @Inject
    public void setDataSource(DataCache datacache)
    {
        dataSource = datacache;
    }

    @Tracked
    public String getChartTitle()
    {
        return chartTitle;
    }

    /**
     * Title and info start as a single space, the same blank value updateChartTitle writes, and
     * the chart type starts as XY_AREA.
     */
    public ChartController()
    {
        selectedItems = new SeriesSelection();
        movingAverageCount = 5;
        chartType = ChartType.XY_AREA;
        chartTitle = " ";
        chartInfo = " ";
        lastRefreshTime = 0L;
    }

    /**
     * Needs progressModel and axisModel injected first, since it registers listeners on both
     * before loading any data.
     */
    @Initializer
    public void initialize()
    {
        PropertyChangeListener propertychangelistener = new StatusListener(this);
        progressModel.addPropertyChangeListener("state", propertychangelistener);
        // Calling the status listener once with a null event applies the current state right away
        // instead of waiting for the first "state" change.
        propertychangelistener.propertyChange(null);
        // The running-time listener is also handed the status listener created above.
        progressModel.addPropertyChangeListener("runningTime", new RunningTimeListener(this, propertychangelistener));
        progressModel.addPropertyChangeListener("dataRange", new DataRangeListener(this));
        axisModel.addPropertyChangeListener(new NavigationStateListener(this));
        axisModel.addPropertyChangeListener("windowRange", new PlotRedrawListener(this));
        // LoadDataJob runs under TaskRunner with a progress display, and the TimeRange it returns
        // becomes the axis model's data range.
        TimeRange timerange = (TimeRange)TaskRunner.runJobWithProgress(new LoadDataJob(this));
        axisModel.setDataRange(timerange);
    }

    /**
     * span is in milliseconds and widened by 5%, and the update runs at most once per
     * max(span/10, 60 s). Example: span = 1,000,000 gives 1,050,000 and a 105,000 ms wait. The
     * range runs from 3650 days ago (315,360,000,000 ms) to now minus the widened span.
     */
    private void updateDataRange(long span)
    {
        span = (long)(span * 1.05D);
        if(System.currentTimeMillis() - lastRefreshTime < Math.max(span / 10L, 60000L))
            return;
        lastRefreshTime = System.currentTimeMillis();
        Date date = new Date(System.currentTimeMillis() - span);
        TimeRange timerange = new TimeRange(new Date(System.currentTimeMillis() - 315360000000L), date);
        // The range that ApplyRangeJob returns, not the computed one, becomes the axis data range,
        // and the status model is then marked dirty.
        TimeRange timerange1 = (TimeRange)TaskRunner.runJobWaiting(new ApplyRangeJob(this, timerange));
        getAxisModel().setDataRange(timerange1);
        statusModel.setDirty(true);
    }

    @Tracked
    public void setChartTitle(String s)
    {
        String title = chartTitle;
        chartTitle = s;
        firePropertyChange("chartTitle", title, s);
    }

    @Tracked
    public void setChartInfo(String s)
    {
        String info = chartInfo;
        chartInfo = s;
        firePropertyChange("chartInfo", info, s);
    }

    @Tracked
    public String getChartInfo()
    {
        return chartInfo;
    }

    @Tracked
    public int getLineChartMovAvg()
    {
        return movingAverageCount;
    }

    @Tracked
    public void setLineChartMovAvg(int count)
    {
        // Only a real change fires the event and reloads; refreshSeries reloads every selected
        // series, so setting the same count does no loading.
        int oldCount = movingAverageCount;
        if(count != movingAverageCount)
        {
            movingAverageCount = count;
            firePropertyChange("lineChartMovAvg", oldCount, movingAverageCount);
            refreshSeries();
        }
    }

    /**
     * Passing null clears the preset name; addItem and removeItem do this so a hand-edited
     * selection no longer carries a preset name.
     */
    public final void setSelectedPreset(String s)
    {
        String s1 = selectedPresetName;
        if(s1 != s)
        {
            selectedPresetName = s;
            firePropertyChange("selectedPreset", s1, s);
        }
    }

    @Tracked
    public String getSelectedPreset()
    {
        return selectedPresetName;
    }

    @Tracked
    public TimeRangeModel getAxisModel()
    {
        return axisModel;
    }

    @Tracked
    public SeriesSelection getSelectedItemsModel()
    {
        return selectedItems;
    }

    /**
     * Enabled while the window starts later than the data range; isScrollForwardEnabled applies
     * the same test at the end.
     */
    @Tracked
    public boolean isScrollBackEnabled()
    {
        return axisModel.dataRange.getStart().getTime() < axisModel.windowRange.getStart().getTime();
    }

    @Tracked
    public boolean isScrollForwardEnabled()
    {
        return axisModel.dataRange.getEnd().getTime() > axisModel.windowRange.getEnd().getTime();
    }

    @Tracked
    public boolean isZoomInEnabled()
    {
        return axisModel.isWindowAboveMinSpan();
    }

    /**
     * Zoom out and show all use the same test, isDataRangeWider.
     */
    @Tracked
    public boolean isZoomOutEnabled()
    {
        return axisModel.isDataRangeWider();
    }

    @Tracked
    public boolean isShowAllEnabled()
    {
        return axisModel.isDataRangeWider();
    }

    @Tracked
    public Date getDataStartTime()
    {
        return axisModel.getDataRange().getStart();
    }

    @Tracked
    public Date getDataEndTime()
    {
        return axisModel.getDataRange().getEnd();
    }

    /**
     * Moves the window a quarter of its width toward earlier times while keeping its width.
     * Example: a 10:00-11:00 window (3,600,000 ms) steps 900,000 ms to 09:45; if the data range
     * starts at 09:50, 09:45 lies outside it, so the window becomes 09:50-10:50.
     */
    @Tracked
    public void scrollBack()
    {
        long step = axisModel.getWindowRange().getDuration() / 4L;
        Date newStart = new Date(axisModel.windowRange.getStart().getTime() - step);
        if(!axisModel.dataRange.contains(newStart))
            newStart = axisModel.dataRange.getStart();
        Date newEnd = new Date(newStart.getTime() + axisModel.windowRange.getDuration());
        axisModel.setWindowRange(new TimeRange(newStart, newEnd));
    }

    /**
     * Mirror of scrollBack: the end moves a quarter width later, is clamped to the data end when
     * it leaves the data range, and the start is recomputed from the unchanged width.
     */
    @Tracked
    public void scrollForward()
    {
        long step = axisModel.getWindowRange().getDuration() / 4L;
        Date newEnd = new Date(axisModel.windowRange.getEnd().getTime() + step);
        if(!axisModel.dataRange.contains(newEnd))
            newEnd = axisModel.dataRange.getEnd();
        Date newStart = new Date(newEnd.getTime() - axisModel.windowRange.getDuration());
        axisModel.setWindowRange(new TimeRange(newStart, newEnd));
    }

    /**
     * zoomWindow receives factor 2 here and 0.5 in zoomOut; how a factor maps to the new window is
     * decided inside the axis model.
     */
    @Tracked
    public void zoomIn()
    {
        axisModel.zoomWindow(Double.valueOf(2D));
    }

    @Tracked
    public void zoomOut()
    {
        axisModel.zoomWindow(Double.valueOf(0.5D));
    }

    /**
     * Does nothing while the window is unmodified; otherwise the window becomes the whole data
     * range.
     */
    @Tracked
    public void showAll()
    {
        if(axisModel.isWindowModified())
            axisModel.setWindowRange(axisModel.dataRange);
    }

    /**
     * Loads only this one key, with events, while holding the selection lock; the preset name is
     * cleared after the lock is released.
     */
    public final void addItem(SeriesKey serieskey)
    {
        synchronized(getSelectedItemsModel())
        {
            addSeries(Arrays.asList(new SeriesKey[] {
                serieskey
            }), false, true);
            updateChartTitle();
        }
        setSelectedPreset(null);
    }

    /**
     * With exactly one series its name becomes the title; with none or several, title and info
     * fall back to a single space.
     */
    public final void updateChartTitle()
    {
        if(getSelectedItemsModel().size() == 1)
        {
            setChartTitle(selectedItems.getItem(0).name);
            setChartInfo(" ");
        } else
        {
            setChartTitle(" ");
            setChartInfo(" ");
        }
    }

    /**
     * When replace is true, all keys are reloaded and the selection is cleared before adding; when
     * false, keys already selected are skipped. Data is loaded before clearing, so old series stay
     * until new data arrives. Additions follow the map's insertion order.
     */
    private void addSeries(List keys, boolean replace, boolean fireEvent)
    {
        ArrayList arraylist = new ArrayList();
        for(Iterator iterator = keys.iterator(); iterator.hasNext();)
        {
            SeriesKey serieskey = (SeriesKey)iterator.next();
            if(!replace && getSelectedItemsModel().contains(serieskey))
                continue;
            arraylist.add(serieskey);
        }

        // WindowLoadJob returns series keyed by SeriesKey, and only keys present in the returned
        // map end up in the selection.
        LinkedHashMap linkedhashmap = (LinkedHashMap)TaskRunner.runJobWithProgress(new WindowLoadJob(this, arraylist));
        if(replace)
            getSelectedItemsModel().clearSelection(fireEvent);
        SeriesKey serieskey1;
        for(Iterator iterator1 = linkedhashmap.keySet().iterator(); iterator1.hasNext(); getSelectedItemsModel().addItem(serieskey1, (TimeSeries)linkedhashmap.get(serieskey1), fireEvent))
            serieskey1 = (SeriesKey)iterator1.next();

    }

    public final void removeItem(SeriesKey serieskey)
    {
        // A key that is not selected returns early inside the lock, so setSelectedPreset is not
        // reached and the preset name is kept.
        synchronized(getSelectedItemsModel())
        {
            if(!getSelectedItemsModel().contains(serieskey))
                return;
            getSelectedItemsModel().removeItem(serieskey);
            updateChartTitle();
        }
        setSelectedPreset(null);
    }

    /**
     * Reloads every selected series with replace on and events off, then fires one combined
     * change; addSeries copies the keys into its own list before clearing, so handing it the
     * current items does not lose them.
     */
    public final void refreshSeries()
    {
        synchronized(getSelectedItemsModel())
        {
            addSeries(getSelectedItemsModel().getItems(), true, false);
            getSelectedItemsModel().firePropertiesChanged();
        }
    }

    public final void swapItems(int i, int j)
    {
        getSelectedItemsModel().swapItems(i, j, true);
    }

    /**
     * Converts each name to a SeriesKey and replaces the whole selection; the title also becomes
     * the preset name, and events wait for the final firePropertiesChanged.
     */
    private void loadPreset(List names, String title, String info)
    {
        ArrayList arraylist = new ArrayList();
        Iterator iterator = names.iterator();
        do
        {
            if(!iterator.hasNext())
                break;
            String name = (String)iterator.next();
            arraylist.add(new SeriesKey(name));
        } while(true);
        synchronized(getSelectedItemsModel())
        {
            addSeries(arraylist, true, false);
            setChartTitle(title);
            setChartInfo(info);
            setSelectedPreset(title);
            getSelectedItemsModel().firePropertiesChanged();
        }
    }

    @Tracked
    public void showThreadsPreset()
    {
        // The threads metric is applied as an ordinary ReportSource.
        applyPreset(threadPresetSource);
    }

    /**
     * Each call returns a new OwnerActionListener bound to this controller and the given source.
     */
    public final ActionListener presetAction(ReportSource reportsource)
    {
        return new OwnerActionListener(this, reportsource);
    }

    /**
     * Rows are fetched for the current window range, and each row's text is used as a series name
     * for loadPreset.
     */
    public final void applyPreset(ReportSource reportsource)
    {
        ArrayList arraylist = new ArrayList();
        List list = reportsource.getRows(axisModel.getWindowRange());
        TextItem textitem;
        for(Iterator iterator = list.iterator(); iterator.hasNext(); arraylist.add(textitem.text))
            textitem = (TextItem)iterator.next();

        loadPreset(arraylist, reportsource.getTitle(), reportsource.getDescription());
    }

    /**
     * fractionStart and fractionEnd are start and end fractions of the current window. Returns false
     * when the window cannot shrink further. Example: a 100,000 ms window and 0.50-0.51 (1000 ms)
     * give a minimum of 0.02, so the start moves to 0.49 and the new window is 2000 ms wide.
     */
    public final boolean zoomToRange(double fractionStart, double fractionEnd)
    {
        double selectionEnd = fractionEnd;
        double selectionStart = fractionStart;
        if(!axisModel.isWindowAboveMinSpan())
            return false;
        TimeRange window = axisModel.getWindowRange();
        long duration = window.getDuration();
        // selections shorter than two seconds are widened
        if((selectionEnd - selectionStart) * duration < 2000D)
        {
            double minFraction = 2000D / window.getDuration();
            axisModel.logger.debug((new StringBuilder()).append("The min span is ").append(minFraction).toString());
            selectionStart -= minFraction / 2D;
            selectionEnd = selectionStart + minFraction;
            // Near the left edge the widened start can go negative; it is clamped to 0 and the
            // minimum span kept. Example: 0.005-0.006 in a 100,000 ms window becomes 0.0-0.02.
            if(selectionStart < 0.0D)
            {
                selectionStart = 0.0D;
                selectionEnd = minFraction;
            }
        }
        // Fractions become absolute times by offsetting the old window start by fraction times
        // duration, truncated to whole milliseconds.
        axisModel.setWindowRange(new TimeRange(new Date(window.getStart().getTime() + (long)(selectionStart * duration)), new Date(window.getStart().getTime() + (long)(selectionEnd * duration))));
        return true;
    }

    @Tracked
    public void changeChartType()
    {
        // Steps to the next ChartType in declaration order and wraps from the last back to the
        // first.
        int i = 0;
        i = chartType.ordinal() + 1;
        if(i >= ChartType.values().length)
            i = 0;
        setChartType(ChartType.values()[i]);
    }

    @Tracked
    public void setChartType(ChartType charttype)
    {
        ChartType charttype1 = chartType;
        chartType = charttype;
        firePropertyChange("chartType", charttype1, charttype);
    }

    @Tracked
    public ChartType getChartType()
    {
        return chartType;
    }
}
