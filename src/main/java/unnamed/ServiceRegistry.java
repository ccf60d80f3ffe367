/*
 * Bean container that declares which classes it builds and exposes a few typed lookups. configure
 * registers the three recorder classes; addWindowBeans must then be called to add the window's
 * classes. A static field holds the registry set through setInstance.
 */
package unnamed;

public final class ServiceRegistry extends BeanContainer 
{
	/** The services once initialized. */
	private static ServiceRegistry instance;

	/**
	 * Registers only what the recorder needs, so a container used without the window stays small.
	 */
	@Override
    protected final void configure() {
        addBeanClass(SampleRecorder.class);
        addBeanClass(MySqlMonitor.class);
        addBeanClass(StatusVarEnabledDao.class);
    }
    
    /**
     * Adds the classes of the main window and of everything it reaches; configure() keeps only the
     * recorder's, which the command-line recorder shares. The caller registers the configuration
     * store, the licence beans and the project data source as instances.
     */
    public final void addWindowBeans() {
        Class[] classes = { ConfigHolder.class, WorkerStatus.class, SampleBuffer.class, MonitorDataStore.class,
                StatusVariableTable.class, LogAppender.class, SessionInfo.class, LicenseAgreementDialog.class,
                LicenseValidator.class, MainFrame.class, RunningTimePanel.class, StatusModel.class, MainMenuBar.class,
                MainController.class, MainPanel.class, MainToolBar.class, ProjectManager.class, ChartController.class,
                ChartController2.class, ChartPanel2.class, TopListsPanel.class, TopIpsPanel.class,
                TopLockedQueriesPanel.class, SlowQueriesPanel.class, TopStatesPanel.class, TopSchemasPanel.class,
                TopTablesPanel.class, TopQueriesPanel.class, QueryTextDialog.class, RatingCellRenderer.class,
                ExplainDialogController.class, ExplainDialog.class, DatabaseSession.class, DataCache.class,
                TimeRangeModel.class, SeriesSelection.class, ThreadsMetric.class, TablesMetric.class, ConsQuery.class,
                UserThreadsReport.class, Repositories.class, DataSink.class, DataManager.class,
                Database.class, MetricsStore.class, TableDao.class, QueryExampleDao.class, SlowQueryDao.class,
                SlowQueryTracker.class, CommandTableDefinition.class, HostCache.class, QueryHashCache.class,
                SchemaTable.class, UserDao.class, LogItemWriter.class, OpenTableSnapshotDao.class,
                UpdateDialogController.class, ProcessingCounters.class,
                // Nobody injects these; their initializers register them on the event bus.
                ComponentHolder.class, ServiceComponent.class, ChartRangeController.class, ConnectionSettings.class,
                RecordingSettingsDialog.class, LineChartSettingsDialog.class, ChangelogDialog.class, AboutDialog.class,
                UpdateChecker.class, UpdatesDialog.class };
        // Registers in array order, one addBeanClass call per class.
        for (int i = 0; i < classes.length; i++) {
            addBeanClass(classes[i]);
        }
    }

    public final SampleRecorder getSampleRecorder() {
        // The cast relies on the container holding a SampleRecorder bean under its class.
        return (SampleRecorder)this.getBean(SampleRecorder.class);
    }

    /**
     * Replaces any previously stored registry; no null check.
     */
    public static void setInstance(ServiceRegistry services) {
        instance = services;
    }

    public final ConfigurationStore getConfigurationStore() {
        // This bean is registered as an instance by the caller, not by configure or
        // addWindowBeans.
        return (ConfigurationStore) getBean(ConfigurationStore.class);
    }

    public final ConfigHolder getEventBus() {
        // Returns the ConfigHolder bean itself.
        return (ConfigHolder) getBean(ConfigHolder.class);
    }
   
}
