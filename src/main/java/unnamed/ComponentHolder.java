package unnamed;

import org.apache.log4j.Logger;
import org.bushe.swing.event.annotation.EventSubscriber;

public class ComponentHolder {

	private Logger logger;
	private SampleRecorder controller;
	private ConfigHolder parent;

	public ComponentHolder() {
		Logger.getLogger( getClass() );
	}

	@Inject
	public void setParent(ConfigHolder parent) {
		this.parent = parent;
	}

	@Inject
	public void setController(SampleRecorder controller) {
		this.controller = controller;
	}

	@Initializer
	public void register() {
		this.parent.subscribeAnnotated( this );
	}

	/**
	 * An Event stops sampling.
	 */
	@EventSubscriber
	public void onNotify( Event event ) {
		controller.stopSampling();
	}

}
