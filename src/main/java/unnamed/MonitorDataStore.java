/*
 * A queue worker that stores monitoring data through injected registries and sinks. handleValues
 * turns plain and rate values into metric points, handleSnapshot turns open-table entries into
 * samples, and handleBatch converts a process list into query stat records, writes them and feeds
 * the slow-query tracker. Registries map names to stored items through getOrCreate. Peak points
 * taken from the tracker wait in pendingItems until the next handleValues call stores them with
 * its own points. onInit and onStop both clear the tracker, the pending points and the stored data
 * range.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MonitorDataStore
	extends QueueWorker
{
	private Database metricRegistry;
	private QueryHashCache queryTemplateRegistry;
	private TableDao tableRegistry;
	private SchemaTable schemaRegistry;
	private CommandTableDefinition commandRegistry;
	private HostCache hostRegistry;
	private MetricsStore stateRegistry;
	private UserDao userRegistry;

	private SlowQueryTracker processListTable;
	private OpenTableSnapshotDao openTableSink;
	private LogItemWriter queryStatsSink;
	private QueryExampleDao explainStore;

	/**
	 * Used as a modulus in handleBatch, so it must be set to a non-zero value before a batch
	 * arrives; otherwise the long remainder throws ArithmeticException.
	 */
	public long sampleInterval;

	/**
	 * Slow-query peak points queued by handleBatch and flushed by the next handleValues call.
	 */
	private List pendingItems;

	public MonitorDataStore()
	{
		pendingItems = new ArrayList();
		// Starting empty means the first updateDataRange call takes only the new sample's range.
		dataRange = TimeRange.EMPTY;
	}

	@Inject
	public void setMetricRegistry(Database pDatabaseModel) {
		metricRegistry = pDatabaseModel;
	}

	@Inject
	public void setOpenTableSink(OpenTableSnapshotDao data) {
		openTableSink = data;
	}

	@Inject
	public void setTableRegistry(TableDao tableRegistry) {
		this.tableRegistry = tableRegistry;
	}

	@Inject
	public void setSchemaRegistry(SchemaTable schemaRegistry) {
		this.schemaRegistry = schemaRegistry;
	}

	@Inject
	public void setQueryStatsSink(LogItemWriter queryStatsSink) {
		this.queryStatsSink = queryStatsSink;
	}

	@Inject
	public void setUserRegistry(UserDao userRegistry) {
		this.userRegistry = userRegistry;
	}
	
	@Inject
	public void setHostRegistry(HostCache hostRegistry) {
		this.hostRegistry = hostRegistry;
	}

	@Inject
	public void setCommandRegistry(CommandTableDefinition commandRegistry) {
		this.commandRegistry = commandRegistry;
	}

	@Inject
	public void setStateRegistry(MetricsStore stateRegistry) {
		this.stateRegistry = stateRegistry;
	}

	@Inject
	public void setQueryTemplateRegistry(QueryHashCache queryTemplateRegistry) {
		this.queryTemplateRegistry = queryTemplateRegistry;
	}
	
	@Inject
	public void setProcessListTable(SlowQueryTracker processListTable) {
		this.processListTable = processListTable;
	}
	
	@Inject
	public void setExplainStore(QueryExampleDao explainStore) {
		this.explainStore = explainStore;
	}
	
	public final void setSampleInterval(long pSampleInterval) {
		sampleInterval = pSampleInterval;
	}

	private long getSampleInterval() {
		return sampleInterval;
	}

	@Override
	protected final void process() {
		// Do nothing
	}

	@Override
	protected final void onStop() {
		processListTable.reset();
		pendingItems.clear();
		dataRange = TimeRange.EMPTY;
	}

	@Override
	public final void onInit() {
		// Startup clears state the same way a stop does, so no tracker data, pending points or
		// range carry over.
		onStop();
	}

	@Override
	public final void handleValues(ItemValuePairData itemData) {
		log.debug("Storing item value pair data " + itemData);

		DateRange range = new DateRange();

		List data = new ArrayList();
		for (NamedValue namedValue : (List<NamedValue>) itemData.itemValues) {
			// Zero values are skipped: they produce no data point and do not widen the range.
			if (namedValue.value != 0.0) {
				Metric metric = (Metric) metricRegistry.getOrCreate(namedValue.name);
				data.add(new DataPoint2(metric.item, namedValue.value, itemData.timestamp));
				range.include(itemData.timestamp);
			}
		}
		for (NamedValue nameValue : (List<NamedValue>) itemData.rateValues) {
			if (nameValue.value != 0.0) {
				// Converts the count for the period into a per-second rate. For example, 50 over
				// 2000 ms gives 50 * 1000 / 2000 = 25.0. Because the value is a double this is
				// floating-point division, so a zero duration yields infinity or NaN, not an
				// exception.
				double delta = nameValue.value * 1000 / itemData.durationMillis;
				Metric metric = (Metric) metricRegistry.getOrCreate(nameValue.name);
				data.add(new DataPoint2(metric.item, delta, itemData.timestamp));
				range.include(itemData.timestamp);
			}
		}
		// Earlier peak points go out in the same storeAll and are then dropped. Their timestamps
		// are not added to the range.
		data.addAll(pendingItems);
		pendingItems.clear();
		metricRegistry.storeAll(data);

		updateDataRange(range);
	}

	@Override
	public final void handleSnapshot(OpenTableSnapshotData data) {
		log.debug("Storing open table snapshot " + data);

		DateRange dateRange = new DateRange();

		List sampleList = new ArrayList();
		for (NamedValue namedValue : (List<NamedValue>) data.entries) {
			// Every entry is stored, zeros included, with its value narrowed to float and keyed by
			// the table record's item.
			sampleList.add(new Sample2( ((TableRecord)tableRegistry.getOrCreate(namedValue.name)).item, (float)namedValue.value, data.timestamp));
			dateRange.include(data.timestamp);
		}

		openTableSink.insertAll(sampleList);
	}

	@Override
	public final void handleBatch(List processList) {
		log.debug("Storing process list items (" + processList.size() + ")");

		// Conversion runs first because it registers users, hosts, schemas, commands, states and
		// query templates, and stores an example for each newly seen template. The converted list
		// is then written and tracked.
		List processListOut = convertToQueryStats(processList);
		
		submitQueryStats(processListOut);

		processListTable.track(processListOut);

		// Create the peak result set
		CustomItem item = ((Metric)metricRegistry.getOrCreate("Slow_queries_running")).item;
		SlowQueryTracker peakTable = processListTable;
		for (DataPoint2 dataPoint : (List<DataPoint2>) peakTable.snapshots) {
			// Keeps only peaks whose timestamp is an exact multiple of the interval. With a 10000
			// ms interval, a peak at 20000 is kept and one at 25000 is dropped.
			if ((dataPoint.timestamp.getTime() % sampleInterval) == 0) {
				pendingItems.add(new DataPoint2(item, dataPoint.amount, dataPoint.timestamp));
			}
		}

		// Reset the peak history
		processListTable.snapshots.clear();
	}

	private void submitQueryStats(List pQueryStats)
	{
		DateRange dateRange = new DateRange();
		List sampleList = new ArrayList();
		TrackedBuffer queryStat = null;
		// Looked up once per call; getOrCreate registers "Sleep" if it is not known yet.
		CommandId cmdSleepId = getSleepCommand();
		for (Iterator iter = pQueryStats.iterator(); iter.hasNext();) {
			queryStat = (TrackedBuffer) iter.next();
			// Skip sleep commands and entries with an empty label
			if (!queryStat.getCommand().equals(cmdSleepId) && !"".equals(queryStat.getInfo()))
			{
				// Kept entries are those whose command is not Sleep and whose info is not the
				// empty string. A null info is not equal to "" and is kept.
				sampleList.add(queryStat);
				dateRange.include(queryStat.getCreated());
			}
		}

		queryStatsSink.writeAll(sampleList);
	}

	private CommandId getSleepCommand() {
		return ((ProcessState)commandRegistry.getOrCreate("Sleep")).id;
	}

	private List convertToQueryStats(List entries)
	{
		List result = new ArrayList();
		Iterator iter = entries.iterator();
		ProcessListItem entry = null;
		KnownCommands state = null;
		String refinedQuery = null;
		KeyedItem schemaId = null;
		SortableEntry queryHostId = null;
		ProcessState commandId = null;
		KeyedItem2 userId = null;
		while (iter.hasNext()) {
			entry = (ProcessListItem) iter.next();
			
			log.debug(entry);

			userId = (KeyedItem2)userRegistry.getOrCreate(entry.getUser());
			queryHostId = (SortableEntry)hostRegistry.getOrCreate(entry.getHost());
			schemaId = (KeyedItem)schemaRegistry.getOrCreate(entry.getSchema());
			commandId = (ProcessState)commandRegistry.getOrCreate(entry.getCommand());
			state = (KnownCommands)stateRegistry.getOrCreate(entry.getState());
			// The fingerprint of the query text is the key into the template registry.
			refinedQuery = SqlQueries.fingerprint(entry.getInfo());

			TrackedString queryRecord;
			// A fingerprint with no existing template is created. If creation succeeds, the raw
			// query, its schema and its creation time are inserted as the template's first stored
			// example. If it fails, the entry is logged and filed under the shared
			// "**UNPARSEABLE**" template.
			if ((queryRecord = (TrackedString)queryTemplateRegistry.getByName(refinedQuery)) == null) {
				if ( (queryRecord = (TrackedString)queryTemplateRegistry.getOrCreate(refinedQuery)) != null) {
					QueryExample storedQuery = new QueryExample(null,
						queryRecord.getKey(), schemaId.item, entry.getInfo(), 0, null, entry.getCreated(), null);
					explainStore.insert(storedQuery);
				}
				else {
					log.warn("Ignoring unparseable query: " + entry.getInfo());
					queryRecord = (TrackedString)queryTemplateRegistry.getOrCreate("**UNPARSEABLE**");
				}
			}

			result.add(new TrackedBuffer(entry.getThreadId(),
							entry.getCreated(),
							commandId.id,
							queryHostId.item,
							entry.getPort(),
							queryRecord.getKey(),
							entry.getInfo(),
							schemaId.item,
							state.getId(),
							entry.getTime(),
							userId.item));
		}
		
		return result;
	}

	public final TimeRange getDataRange() {
		return dataRange;
	}

	private void updateDataRange(DateRange dateRange)
	{
		// A non-empty existing range is merged in, so the range only grows. For example, an
		// existing range 100 to 200 plus a new sample at 250 gives 100 to 250.
		if (!dataRange.equals(TimeRange.EMPTY)) {
			dateRange.include(dataRange.getEnd());
			dateRange.include(dataRange.getStart());
		}
		dataRange = new TimeRange(dateRange.first, dateRange.last);
	}
}
