package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

/**
 * Holds the currently selected series and notifies property change listeners
 * about changes to that selection.
 * <p>
 * The SeriesSelection holds a list of SeriesKey object corresponding to series 
 * selected by the user. The data for those series are kept in a separate
 * SwitchableTimeSeriesCollection.
 *  
 */
public class SeriesSelection extends PropertyChangeSource {

    /** Name of the timeSeriesCollection property (for property change listeners) */
    private static String COLLECTION_PROPERTY = "timeSeriesCollection";
    /** Name of the selectedItems property (for property change listeners */
    private static String SELECTED_ITEMS_PROPERTY = "selectedItems";

    /** Holds the keys of all selected items */
    private List items = Collections.synchronizedList(new ArrayList());

    /** TimeSeriesCollection with the TimeSeries for the selected items */
    public SwitchableTimeSeriesCollection collection = new SwitchableTimeSeriesCollection();

    /**
     * Invariant: items.get(i) is the key of collection.getSeries(i). Every change must update both
     * lists at the same index.
     */
    public SeriesSelection() {
        collection.notifying = false;
    }


    public final TimeSeriesCollection getCollection() {
        return collection;
    }


    public final void firePropertiesChanged() {
        // Both events are fired with a null old value on every change.
        firePropertyChange(SELECTED_ITEMS_PROPERTY, null, items);
        firePropertyChange(COLLECTION_PROPERTY, null, collection);
    }

    /**
     * Clear the selected items and their series.
     * 
     * @param fireEvent used to optimize when doing many of these operations, to avoid having a
     *        lot of chart refreshes
     */
    public final synchronized void clearSelection(boolean fireEvent) {
        // An empty selection returns here, so no event is fired even when fireEvent is true.
        if (items.isEmpty()) {
            return;
        }
        items.clear();
        collection.removeAllSeries();
        if (fireEvent) {
            firePropertiesChanged();
        }
    }


    /**
     * Duplicates are not checked, so adding the same key twice adds a second series.
     */
    public final synchronized void addItem(SeriesKey key, TimeSeries series, boolean fireEvent) {
        items.add(key);
        collection.addSeries(series);
        if (fireEvent) {
            firePropertiesChanged();
        }
    }

    /**
     * Is this selected?
     * 
     * @param key the item to test
     * @return true if this is selected
     */
    public final boolean contains(SeriesKey key) {
        return items.contains(key);
    }

    /**
     * Count the selection.
     * 
     * @return the number of elements selected.
     */
    public final int size() {
        return items.size();
    }

    /**
     * Remove the first item from the list.
     * 
     * @param fireEvent do we report this change in selection
     */
    private synchronized void removeFirst(boolean fireEvent) {
        if (items.isEmpty()) {
            return;
        }
        // Index 0 is removed from both lists to keep keys and series aligned.
        items.remove(0);
        collection.removeSeries(0);
        if (fireEvent) {
            firePropertiesChanged();
        }
    }

    private TimeSeries getSeries(int i) {
        return collection.getSeries(i);
    }

    public final SeriesKey getItem(int i) {
        return (SeriesKey)items.get(i);
    }

    /**
     * Returns a copy, so callers can iterate it without holding the lock.
     */
    public final List getItems() {
        return new ArrayList(items);
    }

    /**
     * Replaces only the series. The key at index i stays the same.
     */
    public final void setSeries(TimeSeries series, int i) {
        collection.replaceSeries(series, i);
    }


    /**
     * A key that is not selected changes nothing and fires no event. A removal always fires.
     */
    public final synchronized void removeItem(SeriesKey item) {
        int i = items.indexOf(item);
        if (i != -1) {
            items.remove(i);
            collection.removeSeries(i);
            firePropertiesChanged();
        }
    }


    /**
     * Swaps keys and series at the same indices. Always fires, whatever fireEvent says.
     */
    public final synchronized void swapItems(int i, int j, boolean fireEvent) {
        SeriesKey key1 = (SeriesKey)items.get(i);
        SeriesKey key2 = (SeriesKey)items.get(j);

        TimeSeries s1 = collection.getSeries(i);
        TimeSeries s2 = collection.getSeries(j);

        items.set(i, key2);
        items.set(j, key1);

        collection.replaceSeries(s2, i);
        collection.replaceSeries(s1, j);

        firePropertiesChanged();
    }



}
