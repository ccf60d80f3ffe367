/*
 * Hooks macOS application menu events into the app. init registers this object with the platform
 * Application. About calls the about listener with a null event and marks the event handled. Quit
 * is marked handled only when confirmExit returns true. Both setters must run before these events
 * arrive.
 */
package unnamed;

import com.apple.eawt.Application;
import com.apple.eawt.ApplicationAdapter;
import com.apple.eawt.ApplicationEvent;

import java.awt.event.ActionListener;

@Tracked
public final class MacApplicationHandler extends ApplicationAdapter {
    private ActionListener aboutListener;
    private MainController exitCommand;

    public final void setAboutListener( ActionListener aboutListener ) {
        this.aboutListener = aboutListener;
    }

    public final void setExitCommand( MainController exitCommand ) {
        this.exitCommand = exitCommand;
    }

    public final void init() {
        Application.getApplication().addApplicationListener( this );
    }

    public final void handleAbout( ApplicationEvent event ) {
        aboutListener.actionPerformed( null );
        event.setHandled( true );
    }

    public final void handleQuit( ApplicationEvent event ) {
        event.setHandled( exitCommand.confirmExit() );
    }
}
