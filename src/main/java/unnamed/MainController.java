/*
 * Coordinates shutting down the application. Its collaborators arrive through @Inject setters, and
 * registerWithBus must run after them, because it subscribes the @EventSubscriber methods to the
 * bus. Those methods only schedule tasks on the Swing thread. Both exit paths publish an Event,
 * close the project database and end the JVM with status 0.
 */
package unnamed;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.bushe.swing.event.annotation.EventSubscriber;

public class MainController {
    private final Logger log = Logger.getLogger( getClass() );
    private ProjectManager server;
    private LicenseInfo config;
    private ConfigHolder eventBus;

    @Inject
    public void setEventBus( ConfigHolder eventBus ) {
        this.eventBus = eventBus;
    }

    @Inject
    public void setConfig( LicenseInfo config ) {
        this.config = config;
    }

    @Inject
    public void setServer( ProjectManager server ) {
        this.server = server;
    }


    @Initializer
    public void registerWithBus() {
        eventBus.subscribeAnnotated( this );
    }

    @EventSubscriber
    public void onForcedExit( PublishResumeEvent event ) {
        SwingUtilities.invokeLater( new ShowRequestTask( this ) );
    }

    @EventSubscriber
    public void onExitRequest( ExitEvent event ) {
        SwingUtilities.invokeLater( new HideRequestTask( this ) );
    }

    public final void exit() {
        log.info( "Exiting..." );
        eventBus.publish( new Event() );
        server.closeProjectDb();
        System.exit( 0 );
    }

    public final boolean confirmExit() {
        log.info( "Exiting..." );
        eventBus.publish( new Event() );
        // The exit goes ahead when isNotFree is false, or else when newProject returns true.
        // newProject is called only in the second case. Otherwise false is returned and the caller
        // is told the quit was not handled.
        if ( ! config.isNotFree() || server.newProject() ) {
            server.closeProjectDb();
            System.exit( 0 );
            return true;
        }

        return false;
    }
}
