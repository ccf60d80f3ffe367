/*
 * Recomputes the chart's data range whenever a ChangeEvent2 arrives on the event bus. It runs a
 * ReloadJob on the chart's current window range through TaskRunner and waits for the TimeRange it
 * returns. That range goes into the chart's axis model before the chart shows all and refreshes
 * its series, and the project is then marked dirty. Collaborators come through @Inject setters,
 * and register must follow setEventBus because it subscribes this object on that bus.
 */
package unnamed;

import org.apache.log4j.Logger;
import org.bushe.swing.event.annotation.EventSubscriber;

public class ChartRangeController {
    private Logger logger;
	private ChartController chart;
    private StatusModel project;

    public ChartRangeController() {
        Logger.getLogger(getClass());
    }
    
    DataCache dataSource;
	@Inject
	public void setDataSource(DataCache cache) {
		this.dataSource = cache;
	}

	private ConfigHolder eventBus;
	@Inject
	public void setEventBus(ConfigHolder eventBus) {
		this.eventBus = eventBus;
	}

    DataManager dataProvider;
	@Inject
	public void setDataProvider(DataManager ts) {
		this.dataProvider = ts;
	}

	@Inject
	public void setProject(StatusModel proj) {
		this.project = proj;
	}

	@Inject
	public void setChart(ChartController chart) {
		this.chart = chart;
	}
	
	
	/**
	 * Registers with the event bus after injection, so eventBus must already be set.
	 */
	@Initializer
	public void register() {
		this.eventBus.subscribeAnnotated(this);
	}

    @EventSubscriber
    public void resetRange(ChangeEvent2 e) {
        final TimeRange window = chart.getAxisModel()
                .getWindowRange();
        final ReloadJob job = new ReloadJob(this, window);
        // Blocks until the job finishes; its result must be a TimeRange or the cast fails.
        final TimeRange newRange = (TimeRange) TaskRunner.runJobWaiting(job);

        chart.getAxisModel().setDataRange(newRange);
        chart.showAll();
        chart.refreshSeries();
        
        project.setDirty(true);
    }
    
    private void resetRangeNow() {
        final TimeRange window = chart.getAxisModel()
                .getWindowRange();
        final ReloadJob job = new ReloadJob(this, window);
        final TimeRange newRange = (TimeRange) TaskRunner.runJobWaiting(job);

        chart.getAxisModel().setDataRange(newRange);
        chart.showAll();
        chart.refreshSeries();
        
        project.setDirty(true);
    }
}
