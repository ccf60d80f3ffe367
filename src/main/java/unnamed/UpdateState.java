package unnamed;

/**
 * Where in the update process the Updater believes the program is in.
 */
public enum UpdateState {
    /**
     * The CANCELLING_ states mark a requested cancellation of checking or downloading that has not
     * finished yet.
     */
    INIT, // Ready to check for updates.
    CHECKING, // currently checking for updates, the update cycle is active.
    CANCELLING_CHECKING, // A cancellation of the update check has been requested.
    UP_TO_DATE, // The current app is up to date.
    UPDATES_AVAILABLE, // A newer application is available.
    ERROR, // Some error has occurred in the updater process.
    HIDDEN, // The end-user has hidden the progress gui.
    DOWNLOADING, // Updates are downloading.
    CANCELLING_DOWNLOAD, // A cancellation of the download has been requested.
    DONE_RESTART // Updates downloaded, application is ready to restart.
}
