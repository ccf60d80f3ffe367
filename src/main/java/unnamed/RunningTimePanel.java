/*
 * A label bound to the status model's message property sits beside a vertical separator and a
 * fixed-width label that DurationLabelListener updates when runningTime changes.
 */
package unnamed;

import javax.swing.JLabel;
import javax.swing.JSeparator;

/**
 * Status bar with a message and a running time indicator
 */
public class RunningTimePanel
        extends BevelPanel {

    private StatusModel status;

    @Inject
    public void setStatus( StatusModel status ) {
        this.status = status;
    }

    /**
     * setStatus must run before this method, because the method binds to status and registers a
     * listener on it.
     */
    @Initializer
    public void buildLayout() {

        JLabel messageLabel = new JLabel();
        Bindings.bind( status, "message", messageLabel, "text" );
        add( messageLabel, "grow" );

        add( new JSeparator( JSeparator.VERTICAL ), "growy" );

        JLabel durationLabel = new JLabel( "" );
        status.addPropertyChangeListener( "runningTime", new DurationLabelListener( durationLabel ) );

        add( durationLabel, "width 120!" );

    }

}
