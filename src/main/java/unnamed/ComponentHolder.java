package unnamed;

import org.apache.log4j.Logger;

public class ComponentHolder {

	private Logger logger;
	private SampleRecorder controller;
	private DialogManager parent;

	public ComponentHolder() {
		Logger.getLogger( getClass() );
	}

	@Inject
	public void setParent(DialogManager parent) {
		this.parent = parent;
	}

	@Inject
	public void setController(SampleRecorder controller) {
		this.controller = controller;
	}

	@Initializer
	public void register() {
		this.parent.register( this );
	}

	/**
	 * Every event stops sampling, whatever its type.
	 */
	public void onNotify( Event event ) {
		controller.stopSampling();
	}

}
