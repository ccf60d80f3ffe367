/*
 * Lifecycle values IDLE, STARTING, RUNNING, RECOVERING and CANCELED, with no transitions defined
 * here.
 */
package unnamed;

public enum RunState {
    IDLE,
    STARTING,
    RUNNING,
    RECOVERING,
    CANCELED;
}
