package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * SlowQueryTracker follows process list entries window by window and tracks the queries that
 * stay active across windows.
 * <p>
 * When an entry of a new window arrives, the active queries of the previous window that have
 * ended are recorded as query examples; those at or above the threshold are also recorded as
 * slow queries. For each window a snapshot with the number of slow active queries is kept.
 */
public class SlowQueryTracker {

	private CommandTableDefinition commandRegistry;
	private MetricsStore stateRegistry;
	private DataSink timer;
	private SlowQueryDao slowQueryDao;
	private QueryHashCache sessionProvider;
	private CacheKey2 emptyQueryKey;
	private HashSet excludedCommands;
	private HashSet excludedStates;
	private QueryExampleDao sink;
	/**
	 * Keyed by the entry id as a Long. Lookups and removals must box the same long id, or they
	 * miss.
	 */
	Map pending = new HashMap();			// events waiting to be fully processed
	Map active = new HashMap();			// events that are registered as active
	Date windowStart = null;						// start of the current window
	private long thresholdMillis;					// queries at least this slow are recorded as slow queries
	List snapshots = new ArrayList();  // queue for snapshots we create each time a window passes
	
	public SlowQueryTracker() {
	}
	
	@Inject
	public void setSink(QueryExampleDao sink) {
		this.sink = sink;
	}
	
	@Inject
	public void setSessionProvider(QueryHashCache sessionProvider) {
		this.sessionProvider = sessionProvider;
	}
	
	@Inject
	public void setSlowQueryDao(SlowQueryDao dao) {
		this.slowQueryDao = dao;
	}
	
	@Inject
	public void setCommandRegistry(CommandTableDefinition reg) {
		this.commandRegistry = reg;
	}
	
	@Inject
	public void setTimer(DataSink timer) {
		this.timer = timer;
	}
	
	@Inject
	public void setStateRegistry(MetricsStore reg) {
		this.stateRegistry = reg;
	}

	
	/**
	 * Discard all pending and active events and snapshots.
	 */
	public final void reset() {
		// windowStart is set to null so the next event opens a fresh window.
		this.pending.clear();
		this.active.clear();
		this.snapshots.clear();
		this.windowStart = null;
	}
	
	/**
	 * Collect events for tracking.
	 * @param events
	 */
	public final void track(final List events) {
		// The excluded sets, the empty-query key and the threshold are rebuilt on every call, so
		// changes in the registries or the timer apply from the next batch.
		final HashSet set = new HashSet();
		for (String s : new String[] {"Sleep"})
			set.add(((ProcessState)this.commandRegistry.getOrCreate(s)).id);
		
		this.excludedCommands = set;
		this.excludedStates = buildExcludedStates();
		
		// entries that carry the key of the empty query are not tracked
		this.emptyQueryKey = this.lookupEmptyQueryKey();
		
		this.thresholdMillis = this.timer.getSlowQueryThreshold();
		
		// when a window passes (due to the arrival of an event in a different window) we 
		// record the current state.
		
		Iterator i = events.iterator();
		while (i.hasNext()) {
			final TrackedBuffer evt = (TrackedBuffer) i.next();
			if (this.windowStart == null)
				this.windowStart = evt.getCreated();
			// An event with a creation time other than windowStart closes the current window.
			// Events must arrive grouped by creation time. The last window stays pending until an
			// event with another time arrives, possibly in a later call.
			if (!evt.getCreated().equals(this.windowStart)) {
				this.flushPending();
				this.windowStart = evt.getCreated();
			}
			this.pending.put(evt.getId(), evt);
		}
		
		
	}
	
	private CacheKey2 lookupEmptyQueryKey() {
		return ((TrackedString)this.sessionProvider.getOrCreate("")).getKey();
	}
	
	/**
	 * Check to see if we are in a different window; if so, record the data in the
	 * previous window.
	 * 
	 * @param evt
	 */
	private void rollWindow(final TrackedBuffer evt) {
		if (this.windowStart == null)
			this.windowStart = evt.getCreated();

		if (!evt.getCreated().equals(this.windowStart)) {

			
				final List todo = new ArrayList();
				
				// go through active; records found in pending are extended, the others are done
				
				
				for (Iterator i = this.active.values().iterator(); i.hasNext(); ) {
					final ActiveQuery t = (ActiveQuery) i.next();
					
					if (!this.pending.containsKey(t.entry.getId())) {
						todo.add(t);
					} else {
						// we have a match but we don't know the sequence, have to check
						// ms delta vs. this really is the same query
						final TrackedBuffer p = (TrackedBuffer) this.pending.get(t.entry.getId());
						
						final boolean isEqual;

						if (p == null)
							isEqual = false;
						else {
							if (t.entry.getId() != p.getId())
								isEqual = false;
							else if (!t.entry.getInfo().equals(p.getInfo()))
								isEqual = false;
							else if (p.getCreated().before(t.entry.getCreated()))
								isEqual = false;
							else {
								// Date.getTime() is in milliseconds, so dividing by 1000 and
								// rounding gives whole seconds. For example, entries created
								// 10:00:00 and 10:00:05 give 5. With time values 3 and 8 the gap
								// is 5, 5 - 5 = 0, and this counts as the same query.
								long millisDiff = p.getCreated().getTime() - t.entry.getCreated().getTime();
								final long seconds = (int) Math.round(millisDiff / (1000 * 1.0));

								// allow a tolerance of one second
								
								isEqual = Math.abs((p.getTime() - t.entry.getTime()) - seconds) <= 1;
							}
						}
						
						if (isEqual) {
							t.extend(p);
							// Removing the match from pending stops it from being added again
							// below as a new active query.
							this.pending.remove(Long.valueOf(p.getId()));
						}
						else
							todo.add(t);
								
					}
				}
				
				for (Iterator i = todo.iterator(); i.hasNext(); ) {
					final ActiveQuery x = (ActiveQuery) i.next();
					// A query seen in only one window has no measured duration and is dropped
					// without a record.
					if (x.getSampleCount() != 1) {
					
						final long millis = this.adjustedDuration(x);
						
						final QueryExample ex = new QueryExample(null, x.entry.getQuery(),
								x.entry.getSchema(), x.entry.getInfo(), millis, null, x.entry.getCreated(), null);

						// anything under our threshold is only kept as an example
						// if it is slower than the slowest one stored
						
						
						if (millis < this.thresholdMillis) {
							final QueryExample tex = this.sink.findSlowest(ex.getQuery(), ex.getSchema(), false);
							
							// Below the threshold, the example is stored only when none exists for
							// this query and schema, or the stored one is faster.
							if (tex == null || tex.getMillis() < ex.getMillis()) {
								this.sink.insert(ex);
							}
							
						} else {
							final QueryKey exampleQueryKey = this.sink.insert(ex);
			
							final SampleRecord sr = new SampleRecord();
							
							StateId st;
							// The longest state outside the excluded states is preferred. If
							// every state is excluded, the longest of all states is used.
							if ((st = x.getLongestState(this.excludedStates)) == null)
								st = x.getLongestState(Collections.EMPTY_SET);
							
							sr.longestStateId = st;
							sr.millis = millis;
							sr.startTime = x.entry.getCreated();
							// The entry id is stored as thread_id.
							sr.threadId = x.entry.getId();
			
							sr.exampleId = exampleQueryKey;
							
							this.slowQueryDao.insert(sr);
						}
					}
					this.active.remove(Long.valueOf(x.entry.getId()));
				}
				
				// put all pending into active
				Iterator i = this.pending.values().iterator();
				while (i.hasNext()) {
					final TrackedBuffer t = (TrackedBuffer) i.next();
					
					// Entries whose command is in the excluded set built from "Sleep", and entries
					// with the empty-query key, never become active.
					if (this.excludedCommands.contains(t.getCommand()) 
							|| this.emptyQueryKey.equals(t.getQuery()))
						continue;
					
					final ActiveQuery q = new ActiveQuery(t);
					this.active.put(q.entry.getId(), q);
				}
				
				// The count is taken after the new active set is built, but it is labelled with
				// the start of the window that just closed.
				final int count = this.countSlowQueries();

				final DataPoint2 point = new DataPoint2(null, count, this.windowStart);
				this.snapshots.add(point);

				
				this.pending.clear();
				this.windowStart = evt.getCreated();
		}
		
		this.pending.put(evt.getId(), evt);
		
	}

	/*
	 * Process all pending items
	 */
	private void flushPending() {
		final List todo = new ArrayList();
		
		// go through active; records found in pending are extended, the others are done
		
		for (final Iterator i = this.active.values().iterator(); i.hasNext(); ) {
			final ActiveQuery t = (ActiveQuery) i.next();
			
			// Steps run in order. Matches are extended first, then ended queries are recorded and
			// removed from active, then the remaining pending entries become active.
			if (!this.pending.containsKey(t.entry.getId())) {
				todo.add(t);
			} else {
				// we have a match but we don't know the sequence, have to check
				// ms delta vs. this really is the same query
				final TrackedBuffer p = (TrackedBuffer) this.pending.get(t.entry.getId());
				
				final boolean isEqual;

				if (p == null)
					isEqual = false;
				else {
					if (t.entry.getId() != p.getId())
						isEqual = false;
					else if (!t.entry.getInfo().equals(p.getInfo()))
						isEqual = false;
					else if (p.getCreated().before(t.entry.getCreated()))
						isEqual = false;
					else {
						long millisDiff = p.getCreated().getTime() - t.entry.getCreated().getTime();
						final long seconds = (int) Math.round(millisDiff / (1000 * 1.0));

						// allow a tolerance of one second
						
						isEqual = Math.abs((p.getTime() - t.entry.getTime()) - seconds) <= 1;
					}
				}
				
				if (isEqual) {
					t.extend(p);
					this.pending.remove(Long.valueOf(p.getId()));
				}
				else
					todo.add(t);
						
			}
		}
		
		for (final Iterator i = todo.iterator(); i.hasNext(); ) {
			final ActiveQuery x = (ActiveQuery) i.next();
			if (x.getSampleCount() != 1) {
			
				final long millis = this.adjustedDuration(x);
				
				final QueryExample ex = new QueryExample(null, x.entry.getQuery(),
						x.entry.getSchema(), x.entry.getInfo(), millis, null, x.entry.getCreated(), null);

				// anything under our threshold is only kept as an example
				// if it is slower than the slowest one stored
				if (millis < this.thresholdMillis) {
					final QueryExample tex = this.sink.findSlowest(ex.getQuery(), ex.getSchema(), false);
					
					if (tex == null || tex.getMillis() < ex.getMillis()) {
						this.sink.insert(ex);
					}
					
				} else {
					final QueryKey exampleQueryKey = this.sink.insert(ex);

					final SampleRecord sr = new SampleRecord();
					
					StateId st;
					if ((st = x.getLongestState(this.excludedStates)) == null)
						st = x.getLongestState(Collections.EMPTY_SET);
					
					sr.longestStateId = st;
					sr.millis = millis;
					sr.startTime = x.entry.getCreated();
					sr.threadId = x.entry.getId();

					sr.exampleId = exampleQueryKey;
					
					this.slowQueryDao.insert(sr);
				}
			}

			this.active.remove(Long.valueOf(x.entry.getId()));
		}
		
		// put all pending into active
		for (Iterator i= this.pending.values().iterator(); i.hasNext(); ) {
			final TrackedBuffer t = (TrackedBuffer) i.next();
			
			if (this.excludedCommands.contains(t.getCommand()) 
					|| this.emptyQueryKey.equals(t.getQuery()))
				continue;
			
			final ActiveQuery q = new ActiveQuery(t);
			this.active.put(q.entry.getId(), q);
		}

		final int count = this.countSlowQueries();

		final DataPoint2 point = new DataPoint2(null, count, this.windowStart);
		this.snapshots.add(point);

		
		this.pending.clear();
	}

	/*
	 * Walk over the active list and count the entries whose duration reaches
	 * the threshold
	 */
	private int countSlowQueries() {
		int cnt = 0;
		for (final Iterator i = this.active.values().iterator(); i.hasNext();) {
			final ActiveQuery r = (ActiveQuery) i.next();
			if (this.adjustedDuration(r) >= this.thresholdMillis)
				cnt++;
		}
		return cnt;
	}
	
	private void recordEntry(final ActiveQuery x) {
		if (x.getSampleCount() == 1)
			return;
		
		final long millis = this.adjustedDuration(x);
		
		final QueryExample ex = new QueryExample(null, x.entry.getQuery(),
				x.entry.getSchema(), x.entry.getInfo(), millis, null, x.entry.getCreated(), null);

		// anything under our threshold is only kept as an example
		// if it is slower than the slowest one stored
		if (millis < this.thresholdMillis) {
			final QueryExample tex = this.sink.findSlowest(ex.getQuery(), ex.getSchema(), false);
			
			if (tex == null || tex.getMillis() < ex.getMillis()) {
				this.sink.insert(ex);
			}
			
		} else {
			final QueryKey exampleQueryKey = this.sink.insert(ex);

			final SampleRecord sr = new SampleRecord();
			
			StateId st;
			if ((st = x.getLongestState(this.excludedStates)) == null)
				st = x.getLongestState(Collections.EMPTY_SET);
			
			sr.longestStateId = st;
			sr.millis = millis;
			sr.startTime = x.entry.getCreated();
			sr.threadId = x.entry.getId();

			sr.exampleId = exampleQueryKey;
			
			this.slowQueryDao.insert(sr);
		}
		
	}

	private long adjustedDuration(final ActiveQuery x) {
		
		if (x.getSampleCount() == 1)
			return 0;
		
		// Adds one interval to the elapsed time. Each excluded state takes one interval off again.
		// For example, 2 excluded states remove 2 intervals.
		final long elapsed = (x.getSampleCount() == 1) ? 0 : ActiveQuery.toMillis(x.getElapsed() + x.getInterval());
		
		/* time spent in excluded states is taken off again */
		final Set excluded = this.excludedStates;
		ActiveQuery y = x;
		int cnt = 0;
		for (final Iterator j = y.states.iterator(); j.hasNext();) {
			final StateId st = (StateId) j.next();
			if (excluded.contains(st))
				cnt++;
		}
		
		final long overcount = (cnt == 0) ? 0 : ActiveQuery.toMillis(cnt * y.getInterval());

		return elapsed - overcount;
	}
	
	private HashSet buildIgnoredCommands() {
		final HashSet set = new HashSet();
		for (String s : new String[] {"Sleep"})
			set.add(((ProcessState)this.commandRegistry.getOrCreate(s)).id);
		return set;
	}
	
	private HashSet buildExcludedStates() {
		final HashSet set = new HashSet();
		for (String s : KnownCommands.lockStates)
			set.add(((KnownCommands)this.stateRegistry.getOrCreate(s)).getId());
		return set;
	}

	/**
	 * Returns the internal list itself, which clearSnapshots and reset empty in place.
	 */
	public final List getSnapshots() {
		return this.snapshots;
	}
	
	public final void clearSnapshots() {
		this.snapshots.clear();
	}
}
