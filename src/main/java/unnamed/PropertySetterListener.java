package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.SwingUtilities;

/**
 * This class is able to handle the case when a different thread fires the property change event by
 * scheduling an invokeLater to the target property.
 *
 */
final class PropertySetterListener implements PropertyChangeListener {

    private final Object target;

    private final Method setter;

    private final boolean async;

    public PropertySetterListener(Object target, Method setter, boolean async) {
        this.target = target;
        this.setter = setter;
        this.async = async;
    }

    /**
     * In async mode the setter is always queued, even on the EDT. In sync mode it runs directly on
     * the EDT and is otherwise handed to the EDT.
     */
    public final void propertyChange(final PropertyChangeEvent event) {
        // The debug text is built on every event, whether or not debug logging is on.
        final String debugText = target.getClass().getSimpleName() + "." + setter.getName() + "(" + event.getNewValue() + ")";

        if (async) {
            Bindings.log.debug("Setting async " + debugText);
            // Always invoke async if requested regardless of which thread we're in
            SwingUtilities.invokeLater(new PropertyEventTask(this, event));
        } else {
            Bindings.log.debug("Setting " + debugText);

            if (SwingUtilities.isEventDispatchThread()) {
                invokeSetter(event);
            } else {
                // Throwing and catching an exception records the calling thread's stack trace.
                // This happens only when debug logging is on.
                if (Bindings.log.isDebugEnabled()) {
                    try {
                        throw new Exception();
                    } catch (Exception e) {
                        Bindings.log.info("Event property change when not in EDT", e);
                    }
                }
                // Not in EDT and not async, so hand the event over to the EDT
                TaskRunner.runOnEdt(new PropertyEventDeliverer(this, event));
            }
        }
    }

    /**
     * Runs the setter now on the EDT, or hands the event to the EDT from any other thread.
     */
    private void invokeOnEdt(final PropertyChangeEvent event) {
        if (SwingUtilities.isEventDispatchThread()) {
            invokeSetter(event);
        } else {
            if (Bindings.log.isDebugEnabled()) {
                try {
                    throw new Exception();
                } catch (Exception e) {
                    Bindings.log.info("Event property change when not in EDT", e);
                }
            }
            TaskRunner.runOnEdt(new PropertyEventDeliverer(this, event));
        }
    }

    private static void logNotEdtWarning() {
        if (Bindings.log.isDebugEnabled()) {
            try {
                throw new Exception();
            } catch (Exception e) {
                Bindings.log.info("Event property change when not in EDT", e);
            }
        }
    }

    /**
     * Always queues on the EDT, even when already on it.
     */
    private void invokeAsync(final PropertyChangeEvent event) {
        // Always invoke async if requested regardless of which thread we're in
        SwingUtilities.invokeLater(new PropertyEventTask(this, event));
    }

    /**
     * The event's new value is the only argument, so the setter must take one parameter of a
     * compatible type.
     */
    final void invokeSetter(PropertyChangeEvent event) {
        try {
            setter.invoke(target, event.getNewValue());
        } catch (IllegalAccessException e) {
            throw new RuntimeException("Failed to invoke setter " + setter, e);
        } catch (InvocationTargetException e) {
            // The InvocationTargetException is unwrapped so the setter's own exception becomes the
            // cause.
            throw new RuntimeException("Failed to invoke setter " + setter, e.getCause());
        }
    }
}
