/*
 * Runnable wrapping a property change event; run passes it to the target's invokeSetter, wherever
 * the task is executed.
 */
package unnamed;

import java.beans.PropertyChangeEvent;

final class PropertyEventTask implements Runnable {
    private PropertySetterListener target;
    private PropertyChangeEvent event;

    PropertyEventTask(PropertySetterListener target,
	    PropertyChangeEvent event) {
	this.target = target;
	this.event = event;
    }

    public final void run() {
	this.target.invokeSetter(this.event);
    }
}
