/*
 * The four states a recording session reports through RecordingSession.
 */
package unnamed;

public enum RecordingState {
    IDLE,
    STARTING,
    RECORDING,
    STOPPING,
}
