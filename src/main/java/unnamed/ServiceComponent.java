/*
 * Receives its event bus, settings, store and runner by setter injection, and register then
 * subscribes its annotated handlers. On each StopEvent it runs a snapshot refresh job with
 * progress shown and then starts sampling.
 */
package unnamed;

import org.apache.log4j.Logger;
import org.bushe.swing.event.annotation.EventSubscriber;

public class ServiceComponent {
    private ConfigHolder eventBus;
    DataSink settings;
    ConfigurationStore store;
    SampleRecorder runner;
    private Logger logger;

    public ServiceComponent() {
	Logger.getLogger(this.getClass());
    }

    @Inject
    public void setEventBus(ConfigHolder eventBus) {
	this.eventBus = eventBus;
    }

    @Inject
    public void setSettings(DataSink settings) {
	this.settings = settings;
    }

    @Inject
    public void setStore(ConfigurationStore store) {
	this.store = store;
    }

    @Inject
    public void setRunner(SampleRecorder runner) {
	this.runner = runner;
    }

    /**
     * Runs after injection. eventBus must already be set, or register throws NullPointerException.
     */
    @Initializer
    public void register() {
	this.eventBus.subscribeAnnotated(this);
    }

    /**
     * runner must be injected before a StopEvent arrives; a null runner makes startSampling throw
     * NullPointerException after the refresh job has been started.
     */
    @EventSubscriber
    public void handleEvent(StopEvent event) {
	TaskRunner.runJobWithProgress(new SnapshotRefreshJob(this));
	this.runner.startSampling();
    }
}
