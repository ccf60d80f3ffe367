/*
 * Creates a PropertyChangeSupport lazily on the first listener registration and routes adds,
 * removes and fires through it. Registration and removal are synchronized on the instance; firing
 * is not. Firing does nothing until some listener has been added. Null listeners are ignored
 * without error.
 */
package unnamed;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Base class for classes that fire property change events.
 */
public abstract class PropertyChangeSource {

    public synchronized void addPropertyChangeListener(final PropertyChangeListener listener) {
        if (listener == null) {
            return;
        }
        if (this.support == null) {
            this.support = new PropertyChangeSupport(this);
        }
        this.support.addPropertyChangeListener(listener);
    }

    public synchronized void removePropertyChangeListener(final PropertyChangeListener listener) {
        // Removing before any add returns at once instead of creating the support object.
        if (listener == null || this.support == null) {
            return;
        }
        this.support.removePropertyChangeListener(listener);
    }

    public synchronized void addPropertyChangeListener(final String propertyName, final PropertyChangeListener listener) {
        if (listener == null) {
            return;
        }
        if (this.support == null) {
            this.support = new PropertyChangeSupport(this);
        }
        this.support.addPropertyChangeListener(propertyName, listener);
    }

    public synchronized void removePropertyChangeListener(final String propertyName, final PropertyChangeListener listener) {
        if (listener == null || this.support == null) {
            return;
        }
        this.support.removePropertyChangeListener(propertyName, listener);
    }

    public final void firePropertyChange(final String propertyName, final Object oldValue, final Object newValue) {
        if (this.support == null) {
            return;
        }
        // Equal non-null values fire nothing, so old 5 with new 5 is dropped. A null on either
        // side skips this check and goes on to fire.
        if (oldValue != null && newValue != null && oldValue.equals(newValue)) {
            return;
        }
        this.support.firePropertyChange(propertyName, oldValue, newValue);
    }

    /**
     * Null until the first registration; nothing in this class resets it.
     */
    private PropertyChangeSupport support;
}
