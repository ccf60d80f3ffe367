/*
 * Connects an event bus to a sampling controller: once both setters have run, register subscribes
 * this object's annotated handlers, and every Event delivered afterwards stops sampling.
 */
package unnamed;

import org.apache.log4j.Logger;
import org.bushe.swing.event.annotation.EventSubscriber;

public class ComponentHolder {

	private Logger logger;
	private SampleRecorder controller;
	private ConfigHolder eventBus;

	public ComponentHolder() {
		Logger.getLogger( getClass() );
	}

	@Inject
	public void setEventBus(ConfigHolder eventBus) {
		this.eventBus = eventBus;
	}

	@Inject
	public void setController(SampleRecorder controller) {
		this.controller = controller;
	}

	@Initializer
	public void register() {
		// Needs setEventBus to have run first, since dereferencing a still-null eventBus throws
		// NullPointerException.
		this.eventBus.subscribeAnnotated( this );
	}

	/**
	 * An Event stops sampling.
	 */
	@EventSubscriber
	public void onNotify( Event event ) {
		controller.stopSampling();
	}

}
